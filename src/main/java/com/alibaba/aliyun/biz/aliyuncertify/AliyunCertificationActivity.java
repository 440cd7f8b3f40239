/*
 * Screen that shows real-name certification status by swapping a guide fragment and a result
 * fragment in one container. Results arrive on the event bus channel that sendResultMessage
 * writes. Each message sets messageStatus, may rebroadcast on the channel that
 * sendNameCertificationMessage writes, and calls freshUI, which turns a pending status into a
 * result fragment. A CHECK message queries the server through AliyunCertificationCenter, and that
 * query's callbacks show the result directly. isSuccess and isWaiting decide whether leaving the
 * screen broadcasts FAIL.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Map;

@Route(path = "/certification/aliyun", extras = -2147483647)
public class AliyunCertificationActivity extends AliyunBaseActivity {

    /**
     * Same key as the parcelable extra startCertification attaches when it routes here.
     */
    public static final String PARAM_INFO = "info_";

    private AliyunCertificationGuideFragment mGuideFragment;
    private AliyunCertificationResultFragment mResultFragment;

    /**
     * Fragment now in the container, compared by identity so the same fragment is not replaced
     * again.
     */
    private AliyunBaseFragment mCurrentFragment = null;

    private AliyunHeader mHeader;
    /**
     * Pending code read by freshUI: -1 means none, and 0, 1 and 2 are set after SUCCESS, FAIL and
     * CHECK, each becoming the same result-fragment status.
     */
    private int messageStatus = -1;
    private AliyunCertificationCenter mCenter;
    private boolean isSuccess = false; //是否已认证
    private boolean isWaiting = false; //是否正在认证中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_certification);
        initBus();
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();

        freshUI();
    }

    @Override
    public void onDestroy() {
        // Leaving without success or a pending certification broadcasts FAIL, so listeners on the
        // name-certification channel hear an outcome even when the user backs out. Unregistering
        // uses the receiver name given in initBus.
        if (!isSuccess && !isWaiting) {
            AliyunCertificationCenter.sendNameCertificationMessage(this, AliyunCertificationCenter.FAIL);
        }
        EventBus.getInstance().unregist(getApplicationContext(), AliyunCertificationActivity.class.getName());
        super.onDestroy();
    }

    private void initBus() {
        // The receiver is named after this class so onDestroy can remove it; the boxed result is
        // unboxed when compared with the int constants.
        EventBus.getInstance().regist(getApplicationContext(), "aliyun_name_certification_module_message", new EventReceiver(AliyunCertificationActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle state) {
                Integer result = (Integer) data.get("result");
                // SUCCESS and WAITING are rebroadcast here; FAIL is not, and goes out from
                // onDestroy instead if neither flag is set.
                if (result == AliyunCertificationCenter.SUCCESS) {
                    AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationActivity.this, AliyunCertificationCenter.SUCCESS);
                    messageStatus = 0;
                    isSuccess = true;
                } else if (result == AliyunCertificationCenter.FAIL) {
                    messageStatus = 1;
                } else if (result == AliyunCertificationCenter.CHECK) {
                    // The center is created once and reused for later CHECK messages. Status 2
                    // shows at once and is replaced when the query answers through
                    // CertificationResultHandler.
                    if (mCenter == null) {
                        mCenter = new AliyunCertificationCenter(AliyunCertificationActivity.this);
                    }
                    messageStatus = 2;
                    mCenter.checkCertification(new CertificationResultHandler());
                } else if (result == AliyunCertificationCenter.WAITING) {
                    // WAITING sets no messageStatus, so the freshUI call below leaves the current
                    // fragment as it is.
                    isWaiting = true;
                    AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationActivity.this, AliyunCertificationCenter.WAITING);
                }
                freshUI();
            }
        });
    }

    private void initView() {
        mHeader = (AliyunHeader)findViewById(R.id.common_header);
        mHeader.setTitle("实名认证");
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showGuideFragment();
    }

    /**
     * Shows the pending status once and then clears it. If the fragment switch throws, the reset
     * is skipped, so the same status is tried again on the next onResume or event.
     */
    private void freshUI() {
        try {
            if (messageStatus == 0) {
                showResultFragment(0);
            } else if (messageStatus == 1) {
                showResultFragment(1);
            } else if (messageStatus == 2) {
                showResultFragment(2);
            }
            messageStatus = -1;
        } catch (Exception e) {
            // ignore
        }
    }

    private void showGuideFragment() {
        if (mGuideFragment == null) {
            mGuideFragment = new AliyunCertificationGuideFragment();
            mGuideFragment.setListener(new GuideFragmentListener());
        }

        // Replaces only when the guide is not already shown; retry from the result screen uses
        // this to bring it back.
        if (mCurrentFragment == null || mCurrentFragment != mGuideFragment) {
            FragmentManager fragmentMgr = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentMgr.beginTransaction();
            transaction.replace(R.id.fragment_container, mGuideFragment);
            transaction.commit();
            mCurrentFragment = mGuideFragment;
        }
    }

    private void showResultFragment(int status) {
        if (mResultFragment == null) {
            mResultFragment = new AliyunCertificationResultFragment();
            mResultFragment.setListener(new ResultFragmentListener());
        }

        // If the result fragment is on screen, the new status is pushed into it. Otherwise the
        // status goes in as the status_ argument before the replace.
        if (mCurrentFragment != null && mCurrentFragment == mResultFragment) {
            mResultFragment.result(status, null);
        } else {
            Bundle args = new Bundle();
            args.putInt("status_", status);
            mResultFragment.setArguments(args);
            FragmentManager fragmentMgr = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentMgr.beginTransaction();
            transaction.replace(R.id.fragment_container, mResultFragment);
            transaction.commit();

            mCurrentFragment = mResultFragment;
        }
    }

    /**
     * Handles the server answer to a CHECK by calling showResultFragment directly, with
     * messageStatus set to -1 so a later freshUI does not repeat it. Statuses: 0 certified, 1 for
     * both failed and uncertified, 3 certifying.
     */
    private class CertificationResultHandler implements AliyunCertificationCenter.CertificationResultListener {
        @Override
        public void failed(String message) {
            try {
                messageStatus = -1;
                showResultFragment(1);
            } catch (Exception e) {

            }
        }

        @Override
        public void success(CertificationInfoEntity info) {
            AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationActivity.this, AliyunCertificationCenter.SUCCESS);
            isSuccess = true;
            try {
                messageStatus = 0;
                showResultFragment(0);  // 认证成功
                messageStatus = -1;
            } catch (Exception e) {

            }
        }

        @Override
        public void waiting() {
            AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationActivity.this, AliyunCertificationCenter.WAITING);
            isWaiting = true;
            try {
                messageStatus = -1;
                showResultFragment(3);  // 正在认证
            } catch (Exception e) {

            }
        }

        @Override
        public void uncertified(CertificationInfoEntity info) {
            try {
                messageStatus = -1;
                showResultFragment(1);  // 认证失败
            } catch (Exception e) {

            }
        }
    }

    private class GuideFragmentListener implements AliyunCertificationGuideFragment.GuideListener {
        @Override
        public void confirm() {
        }
    }

    /**
     * retry returns to the guide; ok closes the screen, and onDestroy then broadcasts FAIL unless
     * success or waiting was reached.
     */
    private class ResultFragmentListener implements AliyunCertificationResultFragment.ResultListener {

        @Override
        public void retry() {
            showGuideFragment();
        }

        @Override
        public void ok() {
            finish();
        }
    }
}
