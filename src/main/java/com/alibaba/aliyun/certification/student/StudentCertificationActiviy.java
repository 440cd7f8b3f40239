/*
 * Runs a student-certification flow as a series of fragments in one container: a check fragment
 * first, then detail and result fragments swapped in as outcomes arrive. The launching intent
 * supplies an initial status and a prompt flag, and when that flag is "true" a confirm dialog
 * gates the start. Outcomes from four sources all funnel into changeDetailFragment and
 * changeResultFragment, which track the visible fragment in mCurrentFragment: the check fragment's
 * listener, the detail and result listeners, the identity screen's activity result, and
 * name-certification bus messages. isFinished decides whether leaving needs a confirm dialog, and
 * messageStatus carries a pending switch from a bus message over to onResume.
 */
package com.alibaba.aliyun.certification.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.certification.AliyunCertificationCenter;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.entity.StudentCertifyInfo;
import com.alibaba.aliyun.certification.datasource.paramset.StudentQueryCertifyInfo;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

/**
 * Registered under the same path that launch builds, so router navigation to that path opens this
 * activity.
 */
@Route(path = "/identification/student", extras = 0x80000001)
public class StudentCertificationActiviy extends FragmentActivity {

    /**
     * Key for the launch intent's status extra and also for the status argument placed in the
     * detail and result fragments' bundles.
     */
    public static final String PARAM_STATUS = "status_";
    /**
     * The prompt travels as a string, not a boolean, and onCreate compares it case-insensitively
     * with "true".
     */
    public static final String PARAM_PROMPT = "prompt_";
    /**
     * initView maps only STATUS_KNOWN to student_checked = true; STATUS_UNKNOWN or any other value
     * gives false.
     */
    public static final int STATUS_UNKNOWN = 0; // 未知
    public static final int STATUS_KNOWN = 1; // 已知

    /**
     * Request code for StudentIdentityActivity launches; onActivityResult handles only results
     * carrying this code.
     */
    private static int STUDENT_CERTIFY_REQUESTCODE = 10000;


    /**
     * Stays STATUS_UNKNOWN when the intent lacks the status extra.
     */
    private int mInitStatus = STATUS_UNKNOWN;
    /**
     * Set only in initView, yet both fragment-switch methods dereference it, so initView must run
     * before any switch.
     */
    private FragmentManager mFragmenManager;

    private ImageView mCloseIV;

    LinearLayout mFragmentContainer;

    /**
     * Becomes true after a confirmed student certification or a status-2 retry; from then on
     * exitCertification finishes without asking.
     */
    private boolean isFinished = false;

    /**
     * Passed back into CommonDialog.create each time a dialog is built and replaced with what
     * create returns.
     */
    private CommonDialog mDialog;

    /**
     * Created lazily on the first startNameCertification call, together with the bus registration.
     */
    private AliyunCertificationCenter mNameCenter;
    /**
     * Holds the entity from the most recent detail-fragment switch; startNameCertification and
     * onResume both read it.
     */
    private CertificationInfoEntity mNameEntity;

    /**
     * 从其他页面调到此页面
     * status:  0 查询结果;  1 已经认证；
     * prompt:  "true" 需要弹框;否则不弹框
     */
    public static void launch(Activity activity, int status, boolean prompt) {
        // Builds the navigation through the router using this class's path; status goes as an int
        // extra and prompt as its String form.
        ARouter.getInstance().build("/identification/student")
                .withInt(PARAM_STATUS, status)
                .withString(PARAM_PROMPT, String.valueOf(prompt))
                .navigation(activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_certification);
        mCloseIV = (ImageView) findViewById(R.id.close_imageView);
        mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);


        // Defaults to "false"; if the intent lacks the extra, getStringExtra returns null, and the
        // case-insensitive comparison below treats null as no prompt.
        String isNeedPrompt = "false";
        if (null != getIntent()) {
            mInitStatus = getIntent().getIntExtra(PARAM_STATUS, STATUS_UNKNOWN);
            isNeedPrompt = getIntent().getStringExtra(PARAM_PROMPT);
        }

        initTransparentStatusBar();

        initData();

        // While the dialog is up, the container stays empty; the left button finishes the activity
        // before initView ever creates the fragment manager, and the right button starts the flow.
        if ("true".equalsIgnoreCase(isNeedPrompt)) {
            // 弹框
            mDialog = CommonDialog.create(this, mDialog, getString(R.string.certify_dialog_prompt), getString(R.string.certify_need_stu_verification), getString(R.string.certify_dialog_cancel), null, getString(R.string.certify_stu_verification), new CommonDialog.DialogListener() {
                @Override
                public void buttonLClick() {
                    super.buttonLClick();

                    finish();
                }

                @Override
                public void buttonRClick() {
                    super.buttonLClick();
                    // 点击确认 开始认证流程
                    initView();
                }
            });
            mDialog.show();
        } else {
            // 不弹窗直接开始认证流程
            initView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 4 reopens the detail fragment with the saved entity and a value of 3 shows
        // result status 3; any other value does nothing, and resetting to -1 keeps a later resume
        // from repeating the switch.
        if (messageStatus == 4) {
            changeDetailFragment(4, mNameEntity);
        } else if (messageStatus == 3) {
            changeResultFragment(3);
        }
        messageStatus = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when initNameCertificationBus has run, using the same receiver name it
        // registered with.
        if (isBus) {
            EventBus.getInstance().unregist(this, StudentCertificationActiviy.class.getName());
        }
    }

    private void initTransparentStatusBar() {
        // Applies on Lollipop and later only: clears the translucent bar flags, lets content lay
        // out under the status bar, makes that bar transparent and gives the navigation bar colour
        // V1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(R.color.V1));
        }
    }

    /**
     * Asks the account service through the router; a missing service or any exception is logged
     * and reported as not logged in.
     */
    public boolean isLogin() {
        try {
            return ARouter.getInstance().navigation(AccountService.class)
                    .isLogin();
        } catch (Exception e) {
            Logger2.error("actions_", "获取登陆状态失败！");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the identity screen's request code is handled here; every other code stops after
        // the call to super.
        if (requestCode == STUDENT_CERTIFY_REQUESTCODE) {
            // On RESULT_OK the outcome comes from a new StudentQueryCertifyInfo request rather
            // than from the returned intent.
            if (resultCode == RESULT_OK) {
                // 正常
                data.getExtras().getString("status", null);

                StudentQueryCertifyInfo info = new StudentQueryCertifyInfo();
                // Successful responses go to handleCertifyInfo; a request exception counts an
                // AppMonitor event and shows result status 6 without sending any student message.
                MercuryClient.getInstance().fetchData(info, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new RequestCallback<ApiResponse<StudentCertifyInfo>>() {
                    @Override
                    public void onSuccess(ApiResponse<StudentCertifyInfo> response) {
                        handleCertifyInfo(response);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        TrackUtils.count("StudentZone", "StudentCertify", TrackUtils.Channal.AppMonitor);
                        changeResultFragment(6);
                    }

                    public void handleCertifyInfo(ApiResponse<StudentCertifyInfo> response) {
                        // Success requires every link in the chain to be non-null and certified to
                        // be true; a null anywhere or certified false takes the failure branch.
                        // Success caches the flag, sends message 1, shows status 7 and sets
                        // isFinished so that closing skips the dialog.
                        if (null != response && null != response.result && null != response.result.studentCertifyInfoVo && response.result.studentCertifyInfoVo.certified) {
                            // 学生认证成功
                            StudentCertificationManager.saveCertificationCache(response.result.studentCertifyInfoVo.certified);

                            // 通知详情页
                            StudentCertificationManager.sendStudentMessage(StudentCertificationActiviy.this, 1);
                            changeResultFragment(7);
                            isFinished = true;
                        } else {
                            TrackUtils.count("StudentZone", "StudentCertify", TrackUtils.Channal.AppMonitor);
                            changeResultFragment(6);
                            // 通知详情页
                            StudentCertificationManager.sendStudentMessage(StudentCertificationActiviy.this, 0);
                        }
                    }
                });
            } else {
                // 返回结果非 OK
                // 通知详情页
                StudentCertificationManager.sendStudentMessage(StudentCertificationActiviy.this, 0);
                // Result status 6 offers failRetry, which relaunches the identity screen with the
                // same request code, and failCancel, which goes to the exit path.
                changeResultFragment(6);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it takes the same exit path as the close icon, which asks
        // for confirmation until isFinished is set.
        exitCertification();
    }

    /**
     * Creates mFragmenManager, adds the check fragment and wires the close icon; every later
     * fragment switch depends on this having run.
     */
    private void initView() {
        mFragmenManager = getSupportFragmentManager();
        FragmentTransaction fT = mFragmenManager.beginTransaction();
        mCheckFragment = new StudentCertificationCheckFragment();
        Bundle bundle = new Bundle();
        // Example: launch(activity, 1, false) puts student_checked = true, while a status of 0
        // puts false.
        if (mInitStatus == STATUS_KNOWN) {
            bundle.putBoolean("student_checked", true);
        } else {
            bundle.putBoolean("student_checked", false);
        }
        mCheckFragment.setArguments(bundle);
        mCheckFragment.setResultListener(new CheckResultListener());
        // Uses add for the first fragment; later switches use replace, which removes the check
        // fragment from the container.
        fT.add(R.id.fragment_container, mCheckFragment);
        fT.commit();
        // Recording the check fragment as current means the first detail or result switch takes
        // the transaction path, not the in-place status update.
        mCurrentFragment = mCheckFragment;

        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCertification();
            }
        });
    }

    /**
     * The detail and result fragments are each created once and reused; mCurrentFragment decides
     * whether a switch updates the visible fragment in place or replaces the container's content.
     */
    private AliyunBaseFragment mCurrentFragment = null;
    private StudentCertificationCheckFragment mCheckFragment = null;
    private StudentCertificationDetailFragment mDetailFragment = null;
    private StudentCertificationResultFragment mResultFragment = null;

    /**
     * Set when the bus receiver is registered, so onDestroy unregisters only what was registered.
     */
    private boolean isBus = false;

    /**
     * Listens for "aliyun_name_certification_message". A result of 1 moves to detail status 4 with
     * the saved entity, and any other result shows result status 3.
     */
    private void initNameCertificationBus() {
        isBus = true;
        EventBus.getInstance().regist(getApplicationContext(), "aliyun_name_certification_message", new EventReceiver(StudentCertificationActiviy.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                // params must hold an Integer under "result"; the cast unboxes it, so a missing
                // key throws.
                int result = (int) params.get("result");

                // messageStatus stays set if the fragment switch fails, so onResume retries it
                if (result == 1) {
                    // 成功
                    messageStatus = 4;
                    try {
                        // Example: a result of 1 that arrives while the activity is stopped can
                        // make the fragment commit throw; messageStatus then stays 4, and onResume
                        // calls changeDetailFragment(4, mNameEntity).
                        changeDetailFragment(4, mNameEntity);
                        messageStatus = -1;
                    } catch (Exception e) {

                    }
                } else {
                    // 失败
                    messageStatus = 3;
                    try {
                        changeResultFragment(3);
                        messageStatus = -1;
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    private void initData() {
    }

    /**
     * -1 means nothing is pending; 4 and 3 are the only values onResume acts on.
     */
    private int messageStatus = -1;

    /**
     * Creates the center and the bus receiver together on first use, so a retry reuses both and
     * registers no second receiver; each call starts certification with the entity last given to
     * changeDetailFragment.
     */
    private void startNameCertification() {
        if (null == mNameCenter) {
            mNameCenter = new AliyunCertificationCenter(this);
            initNameCertificationBus();
        }

        mNameCenter.startCertification(mNameEntity);
    }

    /**
     * Finishes at once when isFinished is set. Otherwise it shows a confirm dialog whose right
     * button finishes and whose left button adds nothing to the base handler.
     */
    private void exitCertification() {
        if (isFinished) {
            finish();
        } else {
            // 确认后退出
            mDialog = CommonDialog.create(this, mDialog, getString(R.string.certify_dialog_prompt), getString(R.string.certify_dialog_exit_confirm), getString(R.string.certify_dialog_cancel), null, getString(R.string.certify_dialog_confirm), new CommonDialog.DialogListener() {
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

    /**
     * Ignores results whose network call failed. Status 1 or 4 opens the detail fragment with the
     * returned entity, 2 shows the result fragment, 7 closes without a dialog, and any other
     * status leaves the check fragment showing.
     */
    private class CheckResultListener implements StudentCertificationCheckFragment.CheckResultListener {
        @Override
        public void result(boolean isNetSuccess, int targetStatus, CertificationInfoEntity entity) {
            if (isNetSuccess) {
                switch (targetStatus) {
                    case 1:
                        changeDetailFragment(1, entity);
                        break;
                    case 2:
                        // 直接进入结果页面
                        changeResultFragment(2);
                        break;
                    case 4:
                        changeDetailFragment(4, entity);
                        break;
                    case 7:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lazily creates the single result fragment. If it is already visible, only setStatus is
     * called and no transaction is made; otherwise the status goes into its arguments and it
     * replaces the container's content. Example: showing status 6 and then receiving 7 just calls
     * setStatus(7).
     */
    private void changeResultFragment(int status) {
        if (null == mResultFragment) {
            mResultFragment = new StudentCertificationResultFragment();
            mResultFragment.setListener(new ResultActionListener());
        }

        if (null != mCurrentFragment && mCurrentFragment == mResultFragment) {
            if (mCurrentFragment == mResultFragment) {
                mResultFragment.setStatus(status);
            }
            return;
        }

        // Needs mFragmenManager, which only initView sets.
        FragmentTransaction ft = mFragmenManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_STATUS, status);
        mResultFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, mResultFragment);
        ft.commit();
        mCurrentFragment = mResultFragment;
    }

    /**
     * Follows the same pattern as changeResultFragment, but on both paths it also stores entity in
     * mNameEntity for startNameCertification and onResume to read later.
     */
    private void changeDetailFragment(int status, CertificationInfoEntity entity) {
        if (null == mDetailFragment) {
            mDetailFragment = new StudentCertificationDetailFragment();
            mDetailFragment.setListener(new DetailActionListener());
        }

        if (null != mCurrentFragment && mCurrentFragment == mDetailFragment) {
            if (mCurrentFragment == mDetailFragment) {
                mDetailFragment.setStatus(status);
            }

            // Storing the entity here keeps mNameEntity current even when only the visible
            // fragment's status changes.
            mNameEntity = entity;

            return;
        }

        FragmentTransaction ft = mFragmenManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_STATUS, status);
        mDetailFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, mDetailFragment);
        ft.commit();
        mCurrentFragment = mDetailFragment;

        mNameEntity = entity;
    }


    /**
     * Maps result-fragment buttons by the status shown. successConfirm acts only on 7. failRetry
     * restarts name certification on 3, relaunches the identity screen on 6, and on 2 sets
     * isFinished and exits. failCancel exits on 3 or 6 and ignores other statuses.
     */
    private class ResultActionListener implements StudentCertificationResultFragment.FragmentListener {
        @Override
        public void successConfirm(int status) {
            // Status 7 is only shown after isFinished was set, so this exit closes without asking.
            if (status == 7) {
                // 关闭页面
                exitCertification();
            }
        }

        @Override
        public void failRetry(int status) {
            if (status == 3) {
                // 开始实名认证
                startNameCertification();
            } else if (status == 6) {
                // 重新开始学生认证
                StudentIdentityActivity.launch(StudentCertificationActiviy.this, STUDENT_CERTIFY_REQUESTCODE);
            } else if (status == 2) {
                // Setting isFinished first makes exitCertification finish directly instead of
                // asking.
                isFinished = true;
                exitCertification();
            }
        }

        @Override
        public void failCancel(int status) {
            if (status == 3) {
                exitCertification();
            } else if (status == 6) {
                exitCertification();
            }
        }
    }


    /**
     * Confirming starts name certification, or launches the identity screen with
     * STUDENT_CERTIFY_REQUESTCODE so that onActivityResult receives its result; cancelling shows
     * result status 3 for name or 6 for student.
     */
    private class DetailActionListener implements StudentCertificationDetailFragment.CertificationActionListener {
        @Override
        public void nameCertifyConfirm() {
            // 开始实名认证
            startNameCertification();
        }

        @Override
        public void nameCertifyCancel() {
            // 认证失败
            changeResultFragment(3);
        }

        @Override
        public void studentCertifyConfirm() {
            // 开始学生认证
            StudentIdentityActivity.launch(StudentCertificationActiviy.this, STUDENT_CERTIFY_REQUESTCODE);
        }

        @Override
        public void studentCertifyCancel() {
            // 学生认证失败
            changeResultFragment(6);
        }
    }
}
