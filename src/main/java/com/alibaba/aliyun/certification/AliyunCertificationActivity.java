/*
 * Runs the real-name certification screen: it shows a guide fragment first, then switches to a
 * result fragment once a status arrives. Statuses come either from the event bus channel
 * "aliyun_name_certification_module_message" or from a direct status query through
 * AliyunCertificationCenter. Bus statuses are buffered in messageStatus and applied by freshUI,
 * which also runs on every onResume. Outcomes are re-broadcast with sendNameCertificationMessage,
 * and onDestroy reports FAIL unless success or waiting was recorded. The bus receiver is
 * registered in onCreate and removed in onDestroy under the same class-name key.
 */
package com.alibaba.aliyun.certification;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Map;

@Route(path = "/certification/aliyun", extras = -2147483647)
public class AliyunCertificationActivity extends AliyunBaseActivity {

    private AliyunHeader mHeader;
    private AliyunCertificationGuideFragment mGuideFragment;
    private AliyunCertificationResultFragment mResultFragment;
    /**
     * Tracks which fragment is in the container, so the show methods replace it only on an actual
     * switch.
     */
    private AliyunBaseFragment mCurrentFragment = null;

    public static final String PARAM_INFO = "info_";
    private AliyunCertificationCenter mCenter;

    /**
     * isSuccess and isWaiting are set once that outcome has been broadcast; onDestroy reads them
     * to decide whether to send FAIL.
     */
    private boolean isSuccess = false;
    private boolean isWaiting = false;

    /**
     * Pending status: -1 means nothing is pending; 0, 1 and 2 are result fragment statuses that
     * freshUI consumes.
     */
    private int messageStatus = -1;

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
        // Leaving by any path without a success or waiting outcome, for example the header back
        // button, broadcasts FAIL.
        if (!isSuccess && !isWaiting) {
            AliyunCertificationCenter.sendNameCertificationMessage(this, AliyunCertificationCenter.FAIL);
        }

        // The key matches the name given to the EventReceiver in initBus.
        EventBus.getInstance().unregist(getApplicationContext(), AliyunCertificationActivity.class.getName());
        super.onDestroy();
    }

    private void initBus() {
        EventBus.getInstance().regist(getApplicationContext(), "aliyun_name_certification_module_message", new EventReceiver(AliyunCertificationActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle extras) {
                // The payload must carry an Integer under RESULT, because the comparisons below
                // unbox it.
                Integer integer = (Integer) data.get(AliyunCertificationCenter.RESULT);
                // SUCCESS maps to status 0, FAIL to 1 and CHECK to 2 while the query runs; WAITING
                // only broadcasts and sets isWaiting, leaving messageStatus unchanged.
                if (integer == AliyunCertificationCenter.SUCCESS) {
                    AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationActivity.this, AliyunCertificationCenter.SUCCESS);
                    messageStatus = 0;
                    isSuccess = true;
                } else if (integer == AliyunCertificationCenter.FAIL) {
                    messageStatus = 1;
                } else if (integer == AliyunCertificationCenter.CHECK) {
                    // The center is created on the first CHECK message and reused for later ones.
                    if (mCenter == null) {
                        mCenter = new AliyunCertificationCenter(AliyunCertificationActivity.this);
                    }
                    messageStatus = 2;
                    // The query's answer goes to ActivityResultListener, which shows its result
                    // directly instead of through messageStatus.
                    mCenter.checkCertification(new ActivityResultListener());
                } else if (integer == AliyunCertificationCenter.WAITING) {
                    isWaiting = true;
                    AliyunCertificationCenter.sendNameCertificationMessage(AliyunCertificationActivity.this, AliyunCertificationCenter.WAITING);
                }
                freshUI();
            }
        });
    }

    private void initView() {
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.certify_realname));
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
     * Only statuses 0 to 2 change the screen. If showResultFragment throws, the reset below is
     * skipped, so the status stays pending and the next onResume tries again.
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
        }
    }

    private void showGuideFragment() {
        if (mGuideFragment == null) {
            mGuideFragment = new AliyunCertificationGuideFragment();
            mGuideFragment.setListener(new GuideFragmentListener());
        }

        // The guide fragment and its listener are created once and reused on every return to the
        // guide.
        if (mCurrentFragment == null || mCurrentFragment != mGuideFragment) {
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(R.id.fragment_container, mGuideFragment);
            tr.commit();

            mCurrentFragment = mGuideFragment;
        }
    }

    /**
     * The guide's confirm callback takes no action here.
     */
    private class GuideFragmentListener implements AliyunCertificationGuideFragment.GuideListener {

        @Override
        public void confirm() {
        }

    }

    private void showResultFragment(int status) {
        if (mResultFragment == null) {
            mResultFragment = new AliyunCertificationResultFragment();
            mResultFragment.setListener(new ResultFragmentListener());
        }

        // On the first switch the status travels in the arguments under "status_"; when the result
        // fragment is already showing, result() updates it in place.
        if (mCurrentFragment == null || mCurrentFragment != mResultFragment) {
            Bundle bundle = new Bundle();
            bundle.putInt("status_", status);
            mResultFragment.setArguments(bundle);

            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(R.id.fragment_container, mResultFragment);
            tr.commit();

            mCurrentFragment = mResultFragment;
        } else {
            mResultFragment.result(status, null);
        }
    }

    /**
     * retry goes back to the guide, while ok closes the screen, which sends FAIL in onDestroy
     * unless success or waiting was recorded.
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

    /**
     * Each result replaces messageStatus, so a pending bus status cannot override this direct
     * result on the next onResume.
     */
    private class ActivityResultListener implements AliyunCertificationCenter.CertificationResultListener {

        @Override
        public void failed(String msg) {
            try {
                // An uncertified answer uses the same status 1 as a failure.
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
                showResultFragment(0);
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
                // Status 3 is reached only from this callback; freshUI never produces it.
                showResultFragment(3);
            } catch (Exception e) {
            }
        }

        @Override
        public void uncertified(CertificationInfoEntity info) {
            try {
                messageStatus = -1;
                showResultFragment(1);
            } catch (Exception e) {
            }
        }
    }
}
