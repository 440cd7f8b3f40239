package com.alibaba.aliyun.biz.alipaycertify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.alibaba.aliyun.component.datasource.entity.student.RealNameCertifyInfoVo;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.LoginEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under the same path and group that launch() builds, so launch() resolves to this
 * activity.
 */
@Route(path = "/pay/alipay/certification", extras = -2147483647,
        module = "pay")
public class AlipayCertificationActiviy extends FragmentActivity {
    /**
     * Extra keys read in onCreate; launch() writes the same three keys.
     */
    public static final String PARAM_TYPE = "type";

    /**
     * 实名认证
     */
    public static final int TYPE_NAME_CERTIFICATION = 0;

    /**
     * 学生认证
     */
    public static final int TYPE_STUDENT_CERTIFICATION = 1;

    public static final String PARAM_NAME = "name_certify";

    public static final String PARAM_STUDENT = "student_certify";

    /**
     * Key under which result() stores its code in the bus event's params map.
     */
    public static final String RESULT = "result";

    public static final int SUCCESS = 1;

    public static final int FAIL = 0;

    /**
     * One of the TYPE_ constants; initView and updateDetailStatus treat any value other than
     * TYPE_NAME_CERTIFICATION as student certification.
     */
    private int mType;

    /**
     * Whether name or student certification is already done; together with mType they pick the
     * detail fragment's starting status.
     */
    private boolean mIsNameFinished;

    private boolean mIsStudentFinished;

    AliyunHeader mHeader;

    LinearLayout mFragmentContainer;

    private FragmentManager mFragmenManager;

    /**
     * Used both for the installed-package check and for the market link.
     */
    private final String mAlipayPackageName = "com.eg.android.AlipayGphone";

    /**
     * Created in initView, so it stays null in the logged-out branch of onCreate.
     */
    private AlipayCertificationHeaderFragment mHeaderFragment = null;

    /**
     * Created on the first certify() tap and reused afterwards; manager callbacks that arrive
     * while it is null are dropped.
     */
    private AlipayCertificationDetailFragment mDetailFragment = null;

    /**
     * Built only in initData, that is only when logged in, hence the null checks in onDestroy,
     * onNewIntent and onActivityResult.
     */
    private AlipayCertificationManager mACManager = null;

    /**
     * Read from the data source provider in initData; used only in the install log line.
     */
    private String mHavanaId = null;

    private boolean isInit = false;

    /**
     * Starts this activity through ARouter, passing the three extras that onCreate reads back.
     */
    public static void launch(Activity activity, int type, boolean isNameFinished, boolean isStudentFinished) {
        ARouter.getInstance()
                .build("/pay/alipay/certification", "pay")
                .withInt(PARAM_TYPE, type)
                .withBoolean(PARAM_NAME, isNameFinished)
                .withBoolean(PARAM_STUDENT, isStudentFinished)
                .navigation(activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_certification_flow);
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
        Intent intent = getIntent();
        // Missing extras default to name certification with nothing finished.
        mType = intent.getIntExtra(PARAM_TYPE, 0);
        mIsNameFinished = intent.getBooleanExtra(PARAM_NAME, false);
        mIsStudentFinished = intent.getBooleanExtra(PARAM_STUDENT, false);

        boolean bH5Identity = false;
        // The URI is taken from the intent data, or else from the "h5.identity.uri" extra, the
        // same key the logged-out branch below stores it under.
        Uri uri = intent.getData();
        if (uri == null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                uri = (Uri) bundle.getParcelable("h5.identity.uri");
            }
        }
        if (uri != null) {
            String schemeString = uri.getScheme();
            String hostString = uri.getHost();
            uri.getQuery();

            // Only scheme aliyun-auth with host h5.identity matches. It overrides the extras, so
            // the flow becomes a name certification started from scratch whatever type or finished
            // flags were passed.
            if (!TextUtils.isEmpty(hostString) && "aliyun-auth".equals(schemeString)
                    && "h5.identity".equals(hostString)) {
                mType = AlipayCertificationActiviy.TYPE_NAME_CERTIFICATION;
                mIsNameFinished = false;
                mIsStudentFinished = false;
                bH5Identity = true;
            }
        }

        // Applied before the login check, so it also runs when the activity finishes right away.
        initTransparentStatusBar();

        // Logged out: the current extras, or a new empty bundle, plus the matched h5 URI go to
        // LoginCallback, and this activity finishes either way. If the login call throws, the
        // error is only logged. The manager and views are never built on this path.
        if (!isLogin()) {
            Bundle bundle = null;
            if (getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = getIntent().getExtras();
            }
            if (bH5Identity) {
                bundle.putParcelable("h5.identity.uri", uri);
            }
            try {
                ARouter.getInstance().navigation(AccountService.class).login(new LoginCallback(this, bundle));
            } catch (Exception e) {
                AppLog.error("actions_", "登陆与跳转失败!");
            }
            finish();
        } else {
            initData();
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mACManager != null) {
            mACManager.destroy();
        }
    }

    /**
     * From KitKat the status bar is tinted with color V1. From Lollipop the window also draws its
     * own bar backgrounds, lays content out full screen behind a transparent status bar, and
     * colors the navigation bar V1.
     */
    private void initTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintStatusBar = new SystemBarTintManager(this);
            tintStatusBar.setStatusBarTintEnabled(true);
            tintStatusBar.setStatusBarTintResource(R.color.V1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // 设置NavigationBar颜色
                window.setNavigationBarColor(getResources().getColor(R.color.V1));
            }
        }
    }

    /**
     * Any failure to reach AccountService counts as logged out, which sends onCreate into the
     * login branch.
     */
    public boolean isLogin() {
        boolean isLogin = false;
        try {
            isLogin = ARouter.getInstance().navigation(AccountService.class).isLogin();
        } catch (Exception e) {
            AppLog.error("actions_", "获取登陆状态失败！");
        }
        return isLogin;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (!isLogin()) {
            return;
        }
        if (mACManager != null) {
            mACManager.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mACManager != null) {
            mACManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        result(FAIL);
        super.onBackPressed();
    }

    /**
     * setText runs after commit(), which only schedules the transaction. The header fragment's
     * view is therefore created later and reads the stored text then.
     */
    private void initView() {
        mFragmenManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmenManager.beginTransaction();
        mHeaderFragment = new AlipayCertificationHeaderFragment();
        mHeaderFragment.setListener(new HeaderActionListener());
        transaction.add(R.id.fragment_container, mHeaderFragment);
        transaction.commit();
        if (mType == TYPE_NAME_CERTIFICATION) {
            mHeader.setTitle("实名认证");
            mHeaderFragment.setText("立即实名认证");
        } else {
            mHeader.setTitle("学生认证");
            mHeaderFragment.setText("立即学生认证");
        }
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new BackClickListener(this));
        isInit = true;
    }

    /**
     * Registers the result listener on the new manager, so stage callbacks reach
     * CertificationResultListener.
     */
    private void initData() {
        mHavanaId = DataSourceHolder.mProvider.getUserId();
        mACManager = new AlipayCertificationManager(this);
        mACManager.setResultListener(new CertificationResultListener());
    }

    /**
     * Posts "alipay_certification_message" with params {RESULT: code}, then finishes. Cancel paths
     * pass FAIL; the certified-success callbacks pass -1.
     */
    final void result(int success) {
        Map<String, Object> params = new HashMap<>();
        params.put(RESULT, success);
        EventBus.getInstance().send(this,
                new BusEvent("alipay_certification_message", params));
        finish();
    }

    // 监听alipay页面状态的listener
    private class CertificationResultListener implements AlipayCertificationManager.ResultListener {
        /**
         * Each stage's success advances the detail fragment to a status code. ALIPAY_AUTH_KEY and
         * ALIPAY_NAME_CERTIFICATION_ALIPAY fall to default and change nothing.
         */
        @Override
        public void success(AlipayCertificationManager.Stage stage) {
            if (mDetailFragment == null) {
                return;
            }
            switch (stage) {
                case ALIPAY_AUTH:
                    // A successful authorization at once starts the name certification stage, so
                    // the user sees one continuous step.
                    mACManager.startCertification(AlipayCertificationManager.Stage.ALIPAY_NAME_CERTIFICATION);
                    mDetailFragment.setStatus(21, null);
                    break;
                case ALIPAY_NAME_CERTIFICATION:
                    // vo must be non-null, because buildBindInfo reads its fields directly.
                    RealNameCertifyInfoVo vo = mACManager.getRealNameInfo();
                    String data = buildBindInfo(vo);
                    mDetailFragment.setStatus(23, data);
                    break;
                case ALIPAY_CERTIFICAION_BIND:
                    // After binding, student flows get 33 and name flows get 25. These are the
                    // codes updateDetailStatus uses for "name done, student pending" and "name
                    // done".
                    if (mType == TYPE_STUDENT_CERTIFICATION) {
                        mDetailFragment.setStatus(33, null);
                    } else {
                        mDetailFragment.setStatus(25, null);
                    }
                    break;
                case ALIPAY_STUDENT_CERTIFICATION:
                    mDetailFragment.setStatus(35, null);
                    break;
                case ALIPAY_NAME_CERTIFICATION_SERVER_AUTH:
                    mDetailFragment.setStatus(22, null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void cancel(AlipayCertificationManager.Stage stage) {
            switch (stage) {
                case ALIPAY_AUTH_KEY:
                case ALIPAY_AUTH:
                    result(FAIL);
                    break;
                case ALIPAY_NAME_CERTIFICATION_SERVER_AUTH:
                case ALIPAY_NAME_CERTIFICATION_ALIPAY:
                    result(FAIL);
                    break;
                case ALIPAY_NAME_CERTIFICATION:
                    result(FAIL);
                    break;
                case ALIPAY_CERTIFICAION_BIND:
                    result(FAIL);
                    break;
                case ALIPAY_STUDENT_CERTIFICATION:
                    result(FAIL);
                    break;
                default:
                    result(FAIL);
                    break;
            }
        }

        @Override
        public void exception(AlipayCertificationManager.Stage stage, String msg) {
            if (mDetailFragment == null) {
                return;
            }
            switch (stage) {
                case ALIPAY_AUTH_KEY:
                case ALIPAY_AUTH:
                case ALIPAY_NAME_CERTIFICATION_SERVER_AUTH:
                case ALIPAY_NAME_CERTIFICATION_ALIPAY:
                case ALIPAY_NAME_CERTIFICATION:
                    mDetailFragment.setStatus(27, null);
                    break;
                case ALIPAY_CERTIFICAION_BIND:
                    mDetailFragment.setStatus(26, null);
                    break;
                case ALIPAY_STUDENT_CERTIFICATION:
                    mDetailFragment.setStatus(36, null);
                    break;
                default:
                    break;
            }
        }
    }

    // 监听主view button事件的listener
    private class HeaderActionListener implements AlipayCertificationHeaderFragment.ActionListener {

        @Override
        public void certify() {
            FragmentTransaction transaction = mFragmenManager.beginTransaction();

            if (mDetailFragment == null) {
                mDetailFragment = new AlipayCertificationDetailFragment();
                mDetailFragment.setListener(new DetailActionListener());
            }

            transaction.replace(R.id.fragment_container, mDetailFragment);
            transaction.commit();
            updateDetailStatus();
        }

        /**
         * Student-finished wins over name-finished. For example, a student launch with the name
         * done and the student pending gives 33, and one with neither done gives 0. A name launch
         * gives 25 when done and 1 when not.
         */
        private void updateDetailStatus() {
            if (mType == TYPE_NAME_CERTIFICATION) {
                if (mIsNameFinished) {
                    mDetailFragment.initStatus(25, null);
                } else {
                    mDetailFragment.initStatus(1, null);
                }
            } else {
                if (mIsStudentFinished) {
                    mDetailFragment.initStatus(35, null);
                } else if (mIsNameFinished) {
                    mDetailFragment.initStatus(33, null);
                } else {
                    mDetailFragment.initStatus(0, null);
                }
            }
        }
    }

    // 监听详情界面各种交互所需要的listener
    private class DetailActionListener implements AlipayCertificationDetailFragment.CertificationActionListener {

        @Override
        public void nameCertifyConfirm() {
            if (testAlipayInstalled()) {
                mACManager.startCertification(AlipayCertificationManager.Stage.ALIPAY_AUTH);
            } else {
                mDetailFragment.setStatus(17, null);
            }
        }

        @Override
        public void nameCertifyCancel() {
            result(FAIL);
        }

        @Override
        public void onlyNameConfirm() {
            nameCertifyConfirm();
        }

        @Override
        public void onlyNameCancel() {
            result(FAIL);
        }

        @Override
        public void installAlipayConfirm() {
            // Status 18 is set whether or not the market could be opened.
            installAlipay();
            mDetailFragment.setStatus(18, null);
        }

        @Override
        public void installAlipayCancel() {
            result(FAIL);
        }

        @Override
        public void authContinueConfirm() {
            nameCertifyConfirm();
        }

        @Override
        public void authContinueCancel() {
            result(FAIL);
        }

        @Override
        public void authingConfirm() {
        }

        @Override
        public void authingCancel() {
            result(FAIL);
        }

        @Override
        public void nameCertifyingConfirm() {
            nameCertifyConfirm();
        }

        @Override
        public void nameCertifyingCancel() {
            result(FAIL);
        }

        @Override
        public void nameRetryConfirm() {
            nameCertifyConfirm();
        }

        @Override
        public void nameRetryCancel() {
            result(FAIL);
        }

        @Override
        public void nameBindConfirm() {
            mACManager.startCertification(AlipayCertificationManager.Stage.ALIPAY_CERTIFICAION_BIND);
            mDetailFragment.setStatus(24, null);
        }

        @Override
        public void nameBindCancel() {
            result(FAIL);
        }

        @Override
        public void nameBindRetryConfirm() {
            nameBindConfirm();
        }

        @Override
        public void nameBindRetryCancel() {
            result(FAIL);
        }

        @Override
        public void nameCertifiedSuccess() {
            result(-1);
        }

        @Override
        public void studentCertifyConfirm() {
            mDetailFragment.setStatus(34, null);
            mACManager.startCertification(AlipayCertificationManager.Stage.ALIPAY_STUDENT_CERTIFICATION);
        }

        @Override
        public void studentCertifyCancel() {
            result(FAIL);
        }

        @Override
        public void studentRetryConfirm() {
            studentCertifyConfirm();
        }

        @Override
        public void studentRetryCancel() {
            result(FAIL);
        }

        @Override
        public void studentCertifiedSuccess() {
            result(-1);
        }
    }

    /**
     * Scans the whole installed-package list for an exact package-name match; if there is no match
     * or the list is empty, the result is false.
     */
    private boolean testAlipayInstalled() {
        boolean installed = false;
        PackageManager packageManager = this.getPackageManager();

        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(mAlipayPackageName)) {
                installed = true;
                break;
            }
        }

        return installed;
    }

    /**
     * If no activity handles the market link, startActivity throws, and a toast asks the user to
     * install the app by hand.
     */
    private void installAlipay() {
        try {
            AppLog.info(getClass().getName(), mHavanaId + ": To install alipay");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + mAlipayPackageName));
            startActivity(intent);
        } catch (Exception ex) {
            AliyunUI.showToast("请安装支付宝客户端，以完成认证过程!");
        }
    }

    /**
     * The account line uses the first non-empty value of aliyunId, aliyunName and email, then the
     * cached LoginEntity nick. If all are empty the label stands alone. For example, empty
     * aliyunId and aliyunName "dev" give that label followed by "dev".
     */
    private String buildBindInfo(RealNameCertifyInfoVo vo) {
        StringBuilder sb = new StringBuilder();
        sb.append("阿里云账号：");
        if (!TextUtils.isEmpty(AccountUtils.getUserInfo().aliyunId)) {
            sb.append(AccountUtils.getUserInfo().aliyunId);
        } else if (!TextUtils.isEmpty(AccountUtils.getUserInfo().aliyunName)) {
            sb.append(AccountUtils.getUserInfo().aliyunName);
        } else if (!TextUtils.isEmpty(AccountUtils.getUserInfo().email)) {
            sb.append(AccountUtils.getUserInfo().email);
        } else {
            LoginEntity mInfo = (LoginEntity) CacheUtils.app.getObject("loginInfo", LoginEntity.class);
            if (mInfo != null && !TextUtils.isEmpty(mInfo.nick)) {
                sb.append(mInfo.nick);
            }
        }
        sb.append("\n");

        // Fields are appended as they are, so a null field prints as "null".
        sb.append("支付宝账号：").append(vo.alipayLoginId).append("\n");
        sb.append("会员类型：").append(vo.userType).append("\n");
        sb.append("真实姓名：").append(vo.realName);
        return sb.toString();
    }

}
