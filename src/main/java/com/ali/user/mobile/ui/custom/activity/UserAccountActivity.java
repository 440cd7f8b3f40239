/*
 * Hosts the account screen. It instantiates the account fragment class named in the UI config,
 * adds it to a container under a fixed tag and forwards activity results to it. onCreate and
 * onNewIntent both call openFragmentByAppId, which first removes any fragment already holding that
 * tag. Back presses send the local CANCEL broadcast and every destroy sends RESET. mLoginParam is
 * kept across recreation under KEY_LOGIN_PARAM.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.taobao.verify.Verifier;

public class UserAccountActivity extends BaseFragmentActivity {

    private static final String TAG = "UserAccountActivity";

    private static final String KEY_LOGIN_PARAM = "aliuser_loginparam";

    public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";

    private FragmentManager mFragmentManager;

    private LoginParam mLoginParam;

    private long startTime;

    public UserAccountActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in LoginActivity, startTime is recorded here and passed on to the fragment.
        startTime = System.currentTimeMillis();
        isLoginObserver = true;
        super.onCreate(savedInstanceState);

        // The class loader is set so the serialized LoginParam can be read from the restored
        // bundle.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }

        mFragmentManager = getSupportFragmentManager();
        openFragmentByAppId(getIntent());

        SDKReport.getInstance().reportAlipayInfo();

        setContentView(R.layout.user_login_fragment);
    }

    /**
     * Nothing is shown when no custom account fragment is configured. Any exception, for example
     * from newInstance or the BaseFragment cast, is only printed, and the screen gets no new
     * fragment.
     */
    private void openFragmentByAppId(final Intent intent) {

        LoginUIConfig loginUIConfig = AliUserLogin.mUIConfig;
        if (loginUIConfig != null && loginUIConfig.getCustomAccountFragment() != null) {
            try {
                BaseFragment baseFragment = (BaseFragment) loginUIConfig.getCustomAccountFragment().newInstance();
                // The fixed tag lets a new intent replace the earlier fragment, and lets
                // onActivityResult find the current one.
                Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
                if (fragment != null) {
                    mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                if (intent != null) {
                    LoginParam loginParam = (LoginParam) intent.getSerializableExtra("key_loginParam");
                    // Arguments are set only when the intent carries a LoginParam, and unlike
                    // LoginActivity no "from_register" flag is passed.
                    if (loginParam != null) {
                        Bundle args = new Bundle();
                        args.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                        args.putLong("startTime", startTime);
                        args.putSerializable("key_loginParam", loginParam);
                        baseFragment.setArguments(args);
                    }
                }
                mFragmentManager.beginTransaction().add(R.id.loginContainer, baseFragment, "aliuser_account_login").commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        openFragmentByAppId(intent);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
        // Results reach the fragment only while it is visible, and are otherwise not forwarded.
        if (fragment != null && fragment.isVisible()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLoginParam != null) {
            outState.putSerializable(KEY_LOGIN_PARAM, mLoginParam);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }
    }

    private void sendCancelBroadcast() {
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(RESET_LOGIN_STATUS));
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Sent on every destroy, before the fragment manager and LoginParam references are
        // cleared.
        sendCancelBroadcast();
        mFragmentManager = null;
        mLoginParam = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so closing goes through finishCurrentAndNotify
        // alone.
        finishCurrentAndNotify();
    }

    /**
     * 关闭当前Activity并通知业务方取消
     */
    public void finishCurrentAndNotify() {

        //通知业务方Activity取消,业务方需要监听LOGIN_CANCEL广播
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // The progress dialog is dismissed after the broadcast and before finish, so it is closed
        // before the activity goes away.
        dismissProgressDialog();

        // The send result is logged only in debug builds.
        if (Debuggable.isDebug()) {
            AliUserLog.d("UserAccountActivity", "notify login cancel : LOGIN_NOTIFY_BIZ sendResult=" + sendResult);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed here only on platforms older than ECLAIR, and only for
        // the first key event, not repeats. Newer platforms call onBackPressed on their own. The
        // event still passes on to super.onKeyDown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    public void setLoginParam(LoginParam loginParam) {
        mLoginParam = loginParam;
    }
}
