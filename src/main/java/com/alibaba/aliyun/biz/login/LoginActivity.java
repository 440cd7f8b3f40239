/*
 * Hosts the login flow. onCreate shows the login layout, registers a local broadcast receiver for
 * the login SDK's actions and sets up AliUserLogin. On a success broadcast, the receiver records
 * the cached user in analytics unless the login came from registration. It then sends a
 * ConfirmAccountInfoRequest with the app version name, version code and current session id,
 * handled by ConfirmAccountCallback. A cancel broadcast reports to AppContext and closes the
 * screen. The receiver is unregistered in onDestroy.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.AppRefreshState;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.login.LoginEntity;
import com.alibaba.aliyun.component.datasource.paramset.login.ConfirmAccountInfoRequest;
import com.alibaba.aliyun.component.datasource.paramset.user.UserIsOpenMfa;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.io.CacheUtils;
import com.ut.mini.UTAnalytics;

public class LoginActivity extends BaseActivity {

    private AliUserLogin userLogin;

    public static void launch(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, LoginActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        registerLoginReceiver();
        initUserLogin();
        TrackUtils.count("App", "Login");
    }


    /**
     * Any Throwable during registration is logged, not rethrown, so the screen still opens without
     * the receiver.
     */
    private void registerLoginReceiver() {
        try {
            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction("com.ali.user.sdk.login.CANCEL");
            loginFilter.addAction("com.ali.user.sdk.login.FAIL");
            loginFilter.addAction("com.ali.user.sdk.login.SUCCESS");
            loginFilter.addAction("com.ali.user.sdk.login.OPEN");
            // FAIL, OPEN and the init action pass the filter, but onReceive takes no branch for
            // them.
            loginFilter.addAction("com.ali.user.sdk.biz.inited.action");
            loginFilter.setPriority(1000);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, loginFilter);
        } catch (Throwable e) {
            Logger.error("actions_", "监听App登陆状态失败！" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same application-context manager it was registered with in
        // onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }


    /**
     * 监听状态广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
                    // Nick and user id come from the "loginInfo" cache entry; analytics is not
                    // updated when that entry is absent or the "from_register" extra is true.
                    LoginEntity loginEntity = (LoginEntity) CacheUtils.app.getObject("loginInfo", LoginEntity.class);
                    if (loginEntity != null) {
                        if (!intent.getBooleanExtra("from_register", false)) {
                            UTAnalytics.getInstance().updateUserAccount(loginEntity.nick, loginEntity.userId);
                        }
                    }
                    // The account confirmation is sent on every success broadcast, whether or not
                    // cached login info exists; the callback gets both the receiver and this
                    // activity.
                    Mercury.getInstance().fetchData(new ConfirmAccountInfoRequest(
                                    AppTools.getVersionName(LoginActivity.this),
                                    AppTools.getVersionCode(LoginActivity.this),
                                    AppRefreshState.sid),
                            new ConfirmAccountCallback(this, LoginActivity.this, "", "验证中..."));
                } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
                    // On cancel, AppContext is told with false and the screen then finishes.
                    AppContext.redirectLoginFinish(LoginActivity.this,false);
                    finish();
                }
            }
        }
    };

    /**
     * Requests the MFA status with CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY and passes the given
     * url unchanged to CheckMfaCallback, along with the progress text.
     */
    final void checkMfaStatus(final String url) {
        UserIsOpenMfa request = new UserIsOpenMfa();
        Mercury.getInstance().fetchData(request, CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new CheckMfaCallback(this, this, "", "正在检查MFA开通情况...", url));
    }

    /**
     * Creates the AliUserLogin instance only if none exists and sets it up with the application
     * context; exceptions are printed so onCreate carries on.
     */
    private void initUserLogin() {
        try {
            /**
             * 系统集成
             */
            if (userLogin == null) {
                userLogin = new AliUserLogin();
            }
            userLogin.setupLogn(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
