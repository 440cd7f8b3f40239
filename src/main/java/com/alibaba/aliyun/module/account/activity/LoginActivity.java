/*
 * Hosts the login SDK flow and reacts to its results through a local broadcast receiver. onCreate
 * registers the receiver for the SDK's login actions and then sets up the SDK, and onDestroy
 * unregisters the receiver. On success, the receiver reports the user to UT analytics from the
 * cached loginInfo. It then asks the server to confirm the account through Mercury, handled by
 * ConfirmAccountInfoCallback. On cancel, it posts login_failed_finish on the EventBus and closes
 * the screen. checkMfaStatus sends an uncached MFA check for a given access token.
 */
package com.alibaba.aliyun.module.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.aliyun.base.env.CacheMode;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.module.account.request.CheckMFAStatusRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.request.ConfirmAccountInfoRequest;
import com.alibaba.aliyun.module.account.service.model.LoginEntity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppLog;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.ut.mini.UTAnalytics;

public class LoginActivity extends BaseActivity {
    private AliUserLogin loginClient;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // Outer instance captured so onReceive can use it as the Context for requests and as the
        // target of finish.
        final LoginActivity activity = LoginActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            String action = intent.getAction();

            // Only SUCCESS and CANCEL are acted on; the other registered actions reach this
            // receiver but cause nothing here.
            if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
                // 拿到用户昵称和账号

                LoginEntity loginInfo = CacheUtils.app.getObject("loginInfo", LoginEntity.class);

                if (loginInfo != null) {
                    // from_register separates a new registration from a sign-in. A registration is
                    // reported with the nick only; a sign-in is reported with both nick and user
                    // id.
                    if (intent.getBooleanExtra("from_register", false)) {
                        UTAnalytics.getInstance().userRegister(loginInfo.nick);
                    } else {
                        UTAnalytics.getInstance().updateUserAccount(loginInfo.nick, loginInfo.userId);
                    }
                }
                // Runs even when loginInfo is missing from the cache, since sid and uid are taken
                // from AccountService rather than from the cached entity.
                Mercury.getInstance().fetchData(new ConfirmAccountInfoRequest(
                                AppTools.getVersionName(activity),
                                AppTools.getVersionCode(activity),
                                accountService.getSid(),
                                accountService.getCurrentUid()
                        ),
                        new ConfirmAccountInfoCallback(this, activity, "", "验证中...", accountService));
            } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
                // Subscribers learn that login ended without success before this screen finishes.
                EventBus.getInstance().send(activity, new BusEvent("login_failed_finish", null));
                activity.finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerLoginReceiver();
        setupLoginSdk();

        TrackUtils.count("App", "Login");
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows the caller to pass a non-Activity context, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void registerLoginReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ali.user.sdk.login.CANCEL");
            intentFilter.addAction("com.ali.user.sdk.login.FAIL");
            intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
            intentFilter.addAction("com.ali.user.sdk.login.OPEN");
            intentFilter.addAction("com.ali.user.sdk.biz.inited.action");
            intentFilter.setPriority(1000);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loginReceiver, intentFilter);
        } catch (Throwable e) {
            AppLog.error("actions_", "监听App登陆状态失败！" + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same application-context manager as registration, so the same receiver instance
        // is removed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loginReceiver);
    }

    final void checkMfaStatus(final String accessToken) {
        // Cache is neither read nor written, so each call reaches the server; the token is also
        // handed to the callback for its follow-up.
        Mercury.getInstance().fetchData(
                new CheckMFAStatusRequest(accessToken),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new CheckMfaStatusCallback(this, this, "", "正在检查MFA开通情况...", accessToken)
        );
    }

    private void setupLoginSdk() {
        try {
            // An existing client is reused, so a repeated setup does not create a second
            // AliUserLogin.
            if (loginClient == null) {
                loginClient = new AliUserLogin();
            }
            loginClient.setupLogn(getApplicationContext());
        } catch (Exception e) {
            // Setup errors are only printed; the activity stays open without a working login
            // client.
            e.printStackTrace();
        }
    }
}
