/*
 * Runs a multi-step student certification flow in one container by swapping a check fragment, a
 * detail fragment and a result fragment. The check fragment starts the flow, either at once or
 * after a prompt dialog, and its numeric states are routed to the detail or result fragment. The
 * detail and result listeners then start the real-name check through AliyunCertificationCenter or
 * open StudentIdentityActivity for a result. Real-name outcomes arrive over an event bus
 * registered on first use, and a switch that throws is kept in messageStatus and replayed in
 * onResume. isFinished decides whether back and close finish directly or ask for confirmation
 * first.
 */
package com.alibaba.aliyun.biz.studentcertify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.aliyuncertify.AliyunCertificationCenter;
import com.alibaba.aliyun.certification.student.StudentCertificationManager;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentCertifyInfo;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetStudentCertifyInfo;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;

/**
 * @Description: 学生认证页面
 */
@Route(path = "/certification/student", extras = -2147483647)
public class StudentCertificationActiviy extends FragmentActivity {
    /**
     * Passed to StudentIdentityActivity.launch; onActivityResult ignores results carrying any
     * other request code.
     */
    private static final int STUDENT_CERTIFY_REQUESTCODE = 10000;
    private ImageView mCloseIV;
    LinearLayout mFragmentContainer;
    /**
     * Used both as the incoming "status_" extra value and as the value broadcast through
     * StudentCertificationManager.sendStudentMessage.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_KNOWN = 1;
    /**
     * Matches the literal "status_" key that launch writes; the result and detail fragments also
     * receive their state under "status_".
     */
    public static final String PARAM_STATUS = "status_";
    public static final String PARAM_PROMPT = "prompt_";
    private FragmentManager mFragmenManager;
    private CertificationInfoEntity mNameEntity;
    private AliyunCertificationCenter mNameCenter;
    private CommonDialog mDialog;
    /**
     * Only STATUS_KNOWN matters: initView then tells the check fragment to skip the cache and
     * server lookup and go straight to the name check.
     */
    private int mInitStatus = STATUS_UNKNOWN;
    /**
     * Once true, back and close finish without the confirmation dialog; set after the server
     * confirms certification, or when the result fragment retries state 2.
     */
    private boolean isFinished = false;
    /**
     * Tracks which fragment occupies the container, so the change methods can update that fragment
     * in place instead of replacing it again.
     */
    private AliyunBaseFragment mCurrentFragment = null;
    private StudentCertificationCheckFragment mCheckFragment = null;
    private StudentCertificationDetailFragment mDetailFragment = null;
    private StudentCertificationResultFragment mResultFragment = null;
    /**
     * Set only when the event receiver is registered, so onDestroy unregisters only in that case.
     */
    private boolean isBus = false;
    /**
     * A pending state from the event bus (4 or 3), or -1 for none; it stays set only when the
     * fragment switch in the receiver threw.
     */
    private int messageStatus = -1;

    /**
     * Writes the type under "status_" and the tip flag under "prompt_", the same keys onCreate
     * reads back.
     */
    public static void launch(Activity from, int type, boolean isShowTips) {
        ARouter.getInstance()
                .build("/certification/student", "certification")
                .withInt("status_", type)
                .withBoolean("prompt_", isShowTips).navigation(from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_certification);
        mCloseIV = (ImageView) findViewById(R.id.close_imageView);
        mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
        boolean isShowTips = false;
        if (getIntent() != null) {
            // A missing extra defaults to 0, which is STATUS_UNKNOWN.
            mInitStatus = getIntent().getIntExtra(StudentCertificationActiviy.PARAM_STATUS, 0);
            isShowTips = getIntent().getBooleanExtra(StudentCertificationActiviy.PARAM_PROMPT, false);
        }
        initTransparentStatusBar();
        initData();
        // With tips, no fragment is added until the user accepts the dialog, and the close icon
        // gets its listener only inside initView.
        if (isShowTips) {
            mDialog = CommonDialog.create(StudentCertificationActiviy.this, mDialog, "提示",
                    "亲，需要先完成学生认证哦~",
                    "取消", null, "学生认证",
                    new CommonDialog.DialogListener() {
                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                            finish();
                        }

                        @Override
                        public void buttonRClick() {
                            super.buttonLClick();
                            initView();
                        }
                    });
            mDialog.show();
        } else {
            initView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a bus result whose fragment switch failed earlier; for example, a pending 4
        // shows the detail fragment with status 4 and the last stored mNameEntity.
        if (messageStatus == 4) {
            changeDetailFragment(4, mNameEntity);
        } else if (messageStatus == 3) {
            changeResultFragment(3);
        }
        // Cleared so each pending state is applied only once.
        messageStatus = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBus) {
            EventBus.getInstance().unregist(this, StudentCertificationActiviy.class.getName());
        }
    }


    private void initTransparentStatusBar() {
        // On KitKat and later the status bar is tinted with V1. On Lollipop and later the layout
        // also extends under a transparent status bar, and the navigation bar takes V1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.V1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(this.getResources().getColor(R.color.V1));
            }
        }
    }

    public boolean isLogin() {
        boolean isLogined = false;
        // Any exception while resolving or querying AccountService is logged, and the method
        // returns false.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            isLogined = accountService.isLogin();
        } catch (Exception e) {
            AppLogger.error("actions_", "获取登陆状态失败！");
        }
        return isLogined;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STUDENT_CERTIFY_REQUESTCODE) {
            // The identity screen's own status extra is not used; certification is re-queried from
            // the server, bypassing the cache.
            if (resultCode == RESULT_OK) {
                String status = data.getExtras().getString("status", null);
                DataFetcher.getInstance().fetchData(new GetStudentCertifyInfo(),
                        DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new FetchCallback<StudentCertifyInfo>() {
                            @Override
                            public void onSuccess(StudentCertifyInfo vo) {
                                handleCertifyInfo(vo);
                            }

                            public void handleCertifyInfo(StudentCertifyInfo vo) {
                                // Only a non-null response whose inner info reports certified
                                // counts as success; a null at either level falls to the failure
                                // branch.
                                if (vo != null && vo.studentCertifyInfoVo != null && vo.studentCertifyInfoVo.certified) {
                                    StudentCertificationManager.saveCertificationCache(vo.studentCertifyInfoVo.certified);
                                    StudentCertificationManager.sendStudentMessage(StudentCertificationActiviy.this, STATUS_KNOWN);
                                    // State 7, then isFinished, so confirming the result page or
                                    // pressing back finishes with no dialog.
                                    changeResultFragment(7);
                                    isFinished = true;
                                } else {
                                    TrackUtils.count("StudentZone", "StudentCertify", TrackUtils.Channal.AppMonitor);
                                    changeResultFragment(6);
                                    StudentCertificationManager.sendStudentMessage(StudentCertificationActiviy.this, STATUS_UNKNOWN);
                                }
                            }

                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                                TrackUtils.count("StudentZone", "StudentCertify", TrackUtils.Channal.AppMonitor);
                                // A fetch error shows state 6 but, unlike the not-certified
                                // branch, broadcasts no status message.
                                changeResultFragment(6);
                            }
                        });

            } else {
                // A cancelled or failed identity screen broadcasts STATUS_UNKNOWN and shows the
                // retry page in state 6.
                StudentCertificationManager.sendStudentMessage(this, STATUS_UNKNOWN);
                changeResultFragment(6);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinished) {
            super.onBackPressed();
        } else {
            exitCertification();
        }
    }

    private void initView() {
        mFragmenManager = getSupportFragmentManager();
        // The container starts empty, so the first fragment is added; later switches use replace.
        FragmentTransaction trans = mFragmenManager.beginTransaction();
        mCheckFragment = new StudentCertificationCheckFragment();
        Bundle bundle = new Bundle();
        if (mInitStatus == STATUS_KNOWN) {
            bundle.putBoolean(StudentCertificationCheckFragment.PARAM_STUDENT_CHECKED, true);
        } else {
            bundle.putBoolean(StudentCertificationCheckFragment.PARAM_STUDENT_CHECKED, false);
        }

        mCheckFragment.setArguments(bundle);
        mCheckFragment.setResultListener(new CheckResultHandler());
        trans.add(R.id.fragment_container, mCheckFragment);
        trans.commit();

        // Recorded so the first change to a detail or result fragment is seen as a different
        // fragment and is replaced.
        mCurrentFragment = mCheckFragment;
        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCertification();
            }
        });
    }

    private void initData() {
    }

    private void initNameCertificationBus() {
        isBus = true;
        // Registered with the application context, using this class name as the receiver id that
        // onDestroy passes to unregist.
        EventBus.getInstance().regist(getApplicationContext(),
                "aliyun_name_certification_message",
                new EventReceiver(StudentCertificationActiviy.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extra) {
                        int retVal = (Integer) data.get("result");
                        if (retVal == 1) {
                            // Set before the switch so that, if the transaction throws, onResume
                            // retries it; reset to -1 only when the switch succeeds.
                            messageStatus = 4;
                            try {
                                changeDetailFragment(4, mNameEntity);
                                messageStatus = -1;
                            } catch (Exception e) {
                                // Do Nothing
                            }
                        } else {
                            // Any result other than 1 is treated as a real-name failure and shows
                            // the result page in state 3.
                            messageStatus = 3;
                            try {
                                changeResultFragment(3);
                                messageStatus = -1;
                            } catch (Exception e) {
                                // Do Nothing
                            }
                        }
                    }
                }
        );
    }

    // 开始名字的校验
    private void startNameCertification() {
        // The center is created and the bus registered only on the first call, so retries reuse
        // both and register once.
        if (mNameCenter == null) {
            mNameCenter = new AliyunCertificationCenter(StudentCertificationActiviy.this);
            initNameCertificationBus();
        }
        mNameCenter.startCertification(mNameEntity);
    }

    private void exitCertification() {
        // When isFinished is set this finishes at once; otherwise the dialog's right button "确定"
        // finishes and the left button only dismisses it.
        if (isFinished) {
            finish();
        } else {
            mDialog = CommonDialog.create(StudentCertificationActiviy.this, mDialog, "提示",
                    "您真的要退出学生认证吗？",
                    "取消", null, "确定",
                    new CommonDialog.DialogListener() {
                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                        }

                        @Override
                        public void buttonRClick() {
                            super.buttonLClick();
                            finish();
                        }
                    });
            mDialog.show();
        }
    }

    // 初始化结果界面
    private void changeResultFragment(int nextstate) {
        // The result fragment is created once and keeps its listener for the whole activity.
        if (mResultFragment == null) {
            mResultFragment = new StudentCertificationResultFragment();
            mResultFragment.setListener(new ResultActionListener());
        }

        // A new state replaces the container with fresh arguments; if the result page is already
        // showing, setStatus updates it in place, as when a failed identity retry shows state 6
        // again.
        if (mCurrentFragment == null || mCurrentFragment != mResultFragment) {
            FragmentTransaction trans = mFragmenManager.beginTransaction();
            // 设置里面的值
            Bundle bundle = new Bundle();
            bundle.putInt("status_", nextstate);
            mResultFragment.setArguments(bundle);
            trans.replace(R.id.fragment_container, mResultFragment);
            trans.commit();

            mCurrentFragment = mResultFragment;

        } else {
            if (mCurrentFragment == mResultFragment) {
                mResultFragment.setStatus(nextstate);
            }
        }
    }


    // 初始化详情界面
    private void changeDetailFragment(int nextstate, CertificationInfoEntity mvo) {
        // Mirrors changeResultFragment: created once, replaced when not current, and otherwise
        // updated through setStatus.
        if (mDetailFragment == null) {
            mDetailFragment = new StudentCertificationDetailFragment();
            mDetailFragment.setListener(new DetailActionListener());
        }

        if (mCurrentFragment == null || mCurrentFragment != mDetailFragment) {
            FragmentTransaction trans = mFragmenManager.beginTransaction();
            // 设置里面的值
            Bundle bundle = new Bundle();
            bundle.putInt("status_", nextstate);
            mDetailFragment.setArguments(bundle);
            trans.replace(R.id.fragment_container, mDetailFragment);
            trans.commit();

            mCurrentFragment = mDetailFragment;

        } else {
            if (mCurrentFragment == mDetailFragment) {
                mDetailFragment.setStatus(nextstate);
            }
        }

        // Stored for startNameCertification and onResume; state 4 from the check fragment carries
        // null, which clears any earlier entity.
        mNameEntity = mvo;
    }

    // 判断处理
    private class CheckResultHandler implements StudentCertificationCheckFragment.CheckResultListener {

        @Override
        public void result(boolean flag, int state, CertificationInfoEntity mvo) {
            if (flag) {
                switch (state) {
                    case 1:
                        changeDetailFragment(1, mvo);
                        break;
                    case 4:
                        changeDetailFragment(4, mvo);
                        break;
                    case 7:
                        finish();
                        break;
                    case 2:
                        changeResultFragment(2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 详情界面的处理等级
    private class DetailActionListener implements StudentCertificationDetailFragment.CertificationActionListener {

        @Override
        public void nameCertifyConfirm() {
            startNameCertification();
        }

        @Override
        public void nameCertifyCancel() {
            changeResultFragment(3);
        }

        @Override
        public void studentCertifyConfirm() {
            // Its outcome returns through onActivityResult with STUDENT_CERTIFY_REQUESTCODE.
            StudentIdentityActivity.launch(StudentCertificationActiviy.this, STUDENT_CERTIFY_REQUESTCODE);
        }

        @Override
        public void studentCertifyCancel() {
            // Declining the student step shows the result page in state 6, the same state used
            // when the identity screen fails.
            changeResultFragment(6);
        }

    }

    /**
     * @Description: 失败界面的处理等级
     */
    private class ResultActionListener implements StudentCertificationResultFragment.FragmentListener {

        @Override
        public void successConfirm(int state) {
            if (state == 7) {
                exitCertification();
            }
        }

        @Override
        public void failRetry(int state) {
            if (state == 3) {
                startNameCertification();
            } else if (state == 6) {
                StudentIdentityActivity.launch(StudentCertificationActiviy.this, STUDENT_CERTIFY_REQUESTCODE);
            } else if (state == 2) {
                isFinished = true;
                exitCertification();
            }
        }

        @Override
        public void failCancel(int state) {
            if (state == 3) {
                exitCertification();
            } else if (state == 6) {
                exitCertification();
            }
        }
    }
}
