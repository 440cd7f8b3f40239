/*
 * Customizes the inherited login screen by adding a sub-user login entry and a one-tap wallet SSO
 * button, and it makes each main-account login wait for a server confirmation and, when needed, an
 * MFA step. onCreate sets up the face-verification SDK for the environment that AppService
 * reports, and it gets the account and sub-user services through ARouter. onCreateView builds the
 * parent layout, wires both buttons and registers a local receiver that closes the host activity
 * on a login-success broadcast; onDestroy unregisters that receiver. beforeLoginSuccess sends
 * ConfirmAccountInfoRequest and then calls isOpenMFA, and only the success path of isOpenMFA sets
 * cookies and calls loginResultCallback.onSuccess.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.biz.TemporarySession;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.request.CheckMFAStatusRequest;
import com.alibaba.aliyun.module.account.request.ConfirmAccountInfoRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.CheckLoginResult;
import com.alibaba.aliyun.module.subuser.callback.LoginResult;
import com.alibaba.aliyun.module.subuser.service.SubuserService;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.upload.UploadService;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.security.rp.RPSDK;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.alipay.AlipayAuthManager;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.Map;

public class CustomTaobaoFragment extends TaobaoUserLoginFragment {
    private LinearLayout alipayLogin;
    /**
     * Registered on the LocalBroadcastManager of the application context, so it must be
     * unregistered through that same manager; each onCreateView replaces it.
     */
    private BroadcastReceiver mLoginReceiver;
    private View layout;
    private SubuserService subuserService;
    /**
     * Kept in a field so that CommonDialog.create gets the previous dialog when the wallet button
     * is tapped again.
     */
    private CommonDialog tipDialog;

    AccountService accountService;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        initFaceSDK();
        subuserService = ARouter.getInstance().navigation(SubuserService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
    }


    /**
     * Turns the sub-user outcome into the broadcasts the login SDK itself uses, so any listener
     * for SUCCESS or CANCEL reacts as it would to a normal login, and then closes the host
     * activity; when the fragment is not attached, nothing is sent.
     */
    private void receiveSubuserLogin(boolean result) {
        if (mAttachedActivity != null) {
            Intent mIntent = new Intent();
            mIntent.setAction(result ? "com.ali.user.sdk.login.SUCCESS" : "com.ali.user.sdk.login.CANCEL");
            LocalBroadcastManager.getInstance(mAttachedActivity).sendBroadcast(mIntent);
            mAttachedActivity.finish();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle is null on first creation, so a new one is made before the key is put and the
        // bundle is handed to super.onCreateView.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("key_fragment_taobao", "new_taobao_login_fragment");
        layout = super.onCreateView(inflater, container, savedInstanceState);
        View subuser = layout.findViewById(R.id.subuser);
        // The subuser view may be missing from the inflated layout, so a listener is attached only
        // when it is found.
        if (subuser != null) {
            subuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty Login.getUserId means a main-account session already exists;
                    // sub-user login is refused with a toast until that account logs out.
                    if (!TextUtils.isEmpty(Login.getUserId())) {
                        AliyunUI.showNewToast("主账号已经登录了，无法继续登录子账号！" +
                                "需要先退出主账号", 2);
                        return;
                    }
                    subuserService.login(getActivity(), new LoginResult() {
                        @Override
                        public void onSuccess() {
                            receiveSubuserLogin(true);
                        }

                        @Override
                        public void onCancel() {
                            receiveSubuserLogin(false);
                        }
                    });
                }
            });
        }
        alipayLogin = (LinearLayout) layout.findViewById(R.id.ali_user_guide_alipay_login_btn);
        alipayLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Three cases apply: SSO supported launches the wallet app; not installed
                    // shows a dialog that offers the download page; installed but without SSO
                    // support shows a toast.
                    if (com.taobao.android.sso.v2.launch.SsoLogin.isSupportAliaySso()) {
                        SsoLogin.launchAlipay(getActivity());
                    } else {
                        if (!(AlipayAuthManager.getInstance().getAlipayAuth().isAlipayAppInstalled())) {
                            tipDialog = CommonDialog.create(getActivity(),
                                    tipDialog, null,
                                    "支付宝账户登录需要支付宝 App 授权，请先前往下载最新版支付宝 App。",
                                    "取消", null, "确定", new CommonDialog.DialogListener() {
                                        @Override
                                        public void buttonLClick() {
                                            super.buttonLClick();
                                        }

                                        @Override
                                        public void buttonMClick() {
                                            super.buttonMClick();
                                        }

                                        @Override
                                        public void buttonRClick() {
                                            // Only the right button does more than dismiss: it
                                            // opens the download page in a browser through
                                            // ACTION_VIEW.
                                            super.buttonRClick();
                                            Intent i = new Intent();
                                            i.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse("https://ds.alipay.com");
                                            i.setData(content_url);
                                            startActivity(i);
                                        }
                                    });
                            tipDialog.show();
                        } else {
                            Toast.makeText(DataProviderFactory.getApplicationContext(), "支付宝AIP未授权支持", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Intent mIntent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                    LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(mIntent);
                    Toast.makeText(DataProviderFactory.getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }
        });

        // onCreateView can run again on the same fragment instance when its view is rebuilt, so
        // the old receiver is unregistered first and only one stays registered.
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This also catches the SUCCESS broadcast sent by receiveSubuserLogin(true) and by
                // a normal SDK login, so either one closes the host activity.
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    if (mAttachedActivity != null) {
                        mAttachedActivity.finish();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).registerReceiver(mLoginReceiver,
                new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        // Clears the data provider's alipay-login flag each time the view is built.
        DataProviderFactory.getDataProvider().setAlipayLogin(false);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    private void initFaceSDK() {
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        // ONLINE is the starting value, so it is also used when AppService cannot be found.
        RPSDK.RPSDKEnv env = RPSDK.RPSDKEnv.RPSDKEnv_ONLINE;
        if(appService != null) {
            // PREPARE maps to PRE, TEST and TEST_SANDBOX both map to DAILY, and any other
            // environment maps to ONLINE.
            switch (appService.getMtopEnv()) {
            case PREPARE:
                env = RPSDK.RPSDKEnv.RPSDKEnv_PRE;
                break;
            case TEST:
            case TEST_SANDBOX:
                env = RPSDK.RPSDKEnv.RPSDKEnv_DAILY;
                break;
            default:
                env = RPSDK.RPSDKEnv.RPSDKEnv_ONLINE;
                break;
            }
        }
        RPSDK.initialize(env, mAttachedActivity);

        UploadService uploadService = ARouter.getInstance().navigation(UploadService.class);
        uploadService.getUploadManager();
    }

    @Override
    protected void beforeLoginSuccess(final TemporarySession session, final AliUserLoginFragment.LoginResultCallback loginResultCallback) {
        Mercury.getInstance().fetchData(new ConfirmAccountInfoRequest(AppTools.getVersionName(getActivity()), AppTools.getVersionCode(getActivity()),
                        session.sid, session.userId),
                new DefaultCallback<CheckLoginResult>(getActivity(), "", "验证中...") {

                    @Override
                    public void onSuccess(final CheckLoginResult result) {
                        super.onSuccess(result);
                        // newUser and loginTime are cached whenever a result arrives, even when
                        // pass is false.
                        if (result != null) {
                            CacheUtils.app.saveObject("_newUser", result.newUser);
                            CacheUtils.app.saveString("_loginTime", result.loginTime);
                        }
                        // Records that the confirm call came back; whether it passed is reported
                        // on its own in the branches below.
                        AppMonitor.Alarm.commitSuccess("Login", "Aliyun");

                        // A null result and pass == false are treated alike: alarm, track, toast
                        // and onFail.
                        if (result != null && result.pass) {
                            AppMonitor.Alarm.commitSuccess("Login", "Pass");
                            isOpenMFA(session.userId , new GenericsCallback(){

                                @Override
                                public void onSuccess(Object o) {
                                    // The server cookie is installed only after the MFA check
                                    // succeeds, so a login that fails MFA never sets it.
                                    if (!TextUtils.isEmpty(result.cookie)) {
                                        AliyunCookieManager.setCookies(new ArrayList<String>(){{
                                            add(result.cookie);
                                        }});
                                    }
                                    loginResultCallback.onSuccess();
                                }

                                @Override
                                public void onFail(Object o) {
                                    AliyunUI.showNewToast("登录失败，请稍后再试！", 2);
                                    loginResultCallback.onFail();
                                }
                            });
                        } else {
                            AppMonitor.Alarm.commitFail("Login", "Aliyun", "500", "result is fail");
                            TrackUtils.count("Login", "result is null");
                            AliyunUI.showNewToast("登录失败，请稍后再试！", 2);
                            loginResultCallback.onFail();
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        // A transport-level failure is forwarded to loginResultCallback without
                        // the extra toast used when pass is false.
                        super.onFail(o);
                        AppMonitor.Alarm.commitFail("Login", "Aliyun", "500", o.toString());
                        loginResultCallback.onFail();
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        // An exception is logged to the alarm and tracker with its message, and
                        // the user is told to log in again.
                        super.onException(exception);
                        AppMonitor.Alarm.commitFail("Login", "Aliyun", "500", exception.toString());
                        AliyunUI.showToast("验证异常，请重新登陆!");
                        TrackUtils.count("Login", exception.getMessage());
                        loginResultCallback.onFail();
                    }
                }
        );
    }

    /**
     * Asks the server whether MFA is enabled for uid, fetching with
     * Config.UNUSECACHE_DONTCACHE_NOSERCURY, and reports to callback with a null argument in every
     * case.
     */
    final void isOpenMFA(final String uid, final GenericsCallback callback) {
        Mercury.getInstance().fetchData(new CheckMFAStatusRequest(uid),
                Config.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<PlainResult>(getActivity(), "", "正在检查MFA开通情况...") {
                    @Override
                    public void onSuccess(PlainResult result) {

                        super.onSuccess(result);
                        AppMonitor.Alarm.commitSuccess("Login", "MFA");
                        // When booleanValue is true MFA is needed. The bus receiver, keyed by the
                        // activity's class name, is registered before navigating, so the
                        // CHECK_MFA_LOGIN event sent when MFA finishes is not missed. If that
                        // event never arrives, callback is never called.
                        if (result.booleanValue) {
                            //进行MFA认证
                            Bus.getInstance().regist(getActivity(), "CHECK_MFA_LOGIN", new Receiver(getActivity().getLocalClassName()) {
                                @Override
                                public void onReceiver(Map<String, Object> event, Bundle bundle) {
                                    // The receiver unregisters itself first, so a repeated event
                                    // cannot report success twice.
                                    Bus.getInstance().unregist(getActivity(), getActivity().getLocalClassName());
                                    callback.onSuccess(null);
                                }
                            });
                            // The MFA screen gets the user id under the key "hid".
                            ARouter.getInstance().build("/account/mfa").
                                    withString("hid",
                                            uid)
                                    .navigation();
                        } else {
                            // With MFA off, the login goes on at once.
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        // The failure paths pass null; beforeLoginSuccess then shows a toast and
                        // fails the login.
                        callback.onFail(null);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // Only the exception path commits an MFA failure alarm; onFail relies on
                        // the DefaultCallback base handling.
                        AppMonitor.Alarm.commitFail("Login", "MFA", "500", exception.toString());
                        callback.onFail(null);
                    }
                }
        );
    }
}
