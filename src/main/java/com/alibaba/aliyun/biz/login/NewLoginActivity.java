/*
 * Runs a login screen opened with caller-supplied extras. onCreate shows the login layout,
 * registers a local broadcast receiver for the login SDK's cancel, fail and success actions, and
 * sets up AliUserLogin. A success broadcast sends an argument-less ConfirmAccountInfoRequest
 * handled by NewConfirmAccountCallback. A cancel broadcast posts "login_failed_finish" on the app
 * event bus and closes the screen. checkMfaStatus requests the MFA status for NewCheckMfaCallback.
 */
package com.alibaba.aliyun.biz.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.paramset.login.ConfirmAccountInfoRequest;
import com.alibaba.aliyun.component.datasource.paramset.user.UserIsOpenMfa;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

public class NewLoginActivity extends BaseActivity {

    private AliUserLogin userLogin;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // Every entry of the given bundle is copied into the intent's extras, so the caller
        // decides what this screen receives.
        intent.putExtras(bundle);
        context.startActivity(intent);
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
     * Registration errors are printed and swallowed, so the screen still opens without the
     * receiver.
     */
    private void registerLoginReceiver() {
        try {
            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction("com.ali.user.sdk.login.CANCEL");
            // FAIL passes the filter, but onReceive has no branch for it.
            loginFilter.addAction("com.ali.user.sdk.login.FAIL");
            loginFilter.addAction("com.ali.user.sdk.login.SUCCESS");
            loginFilter.setPriority(1000);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, loginFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same application-context manager used at registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
                    // The confirmation request carries no version or session arguments; the
                    // callback gets the receiver, this activity and the progress text.
                    Mercury.getInstance()
                            .fetchData(new ConfirmAccountInfoRequest(),
                                    new NewConfirmAccountCallback(this, NewLoginActivity.this, "", "验证中..."));
                } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
                    // Event bus subscribers get "login_failed_finish", with a null payload, before
                    // this screen finishes.
                    EventBus.getInstance().send(context, new BusMessage("login_failed_finish", null));
                    finish();
                }
            }
        }
    };

    /**
     * Sends the MFA-status request with CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY; the callback
     * receives only this activity, with no url or progress text.
     */
    final void checkMfaStatus() {
        UserIsOpenMfa request = new UserIsOpenMfa();
        Mercury.getInstance().fetchData(request, CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new NewCheckMfaCallback(NewLoginActivity.this));
    }

    /**
     * Creates AliUserLogin only when absent and sets it up with the application context;
     * exceptions are printed so onCreate continues.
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
