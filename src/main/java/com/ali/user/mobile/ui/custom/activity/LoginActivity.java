/*
 * Hosts the login screen. It picks the login fragment from the configured UI settings, passes it
 * the launch data and places it in a single container. Local broadcasts tell listeners when login
 * is cancelled or the screen is destroyed. onCreate and onNewIntent both go through
 * openLoginFragment, which builds the fragment, calls setFragmentArgs and then
 * commitFragment2Background. Subclasses override openLoginFragment and reuse those two helpers.
 * mLoginParam is written in onSaveInstanceState and read back in onRestoreInstanceState.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.ali.user.mobile.ui.custom.fragment.LoginFragment;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.verify.Verifier;

public class LoginActivity extends BaseFragmentActivity {

    public static final String TAG = "Login.LoginActivity";

    public LoginParam mLoginParam;

    /**
     * Set when onCreate begins and handed to each fragment as "startTime". A later intent through
     * onNewIntent reuses this same value.
     */
    private long startTime;

    private FragmentManager mFragmentManager;

    public LoginActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the platform handling first, then finishCurrentAndNotify broadcasts CANCEL.
        // onDestroy later adds the RESET broadcast, so one back press sends both.
        super.onBackPressed();
        finishCurrentAndNotify();
    }

    @Override
    public void onDestroy() {
        // The reset is broadcast on every destroy, not only on cancel, and before the fields are
        // cleared.
        sendCancelBroadcast();
        mFragmentManager = null;
        mLoginParam = null;
        super.onDestroy();
    }


    private void sendCancelBroadcast() {
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NOTIFY_LOGIN_STATUS_RESET"));
        AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the measured time includes the base class setup.
        startTime = System.currentTimeMillis();

        isLoginObserver = true;

        super.onCreate(savedInstanceState);

        LoginUIConfig loginUIConfig = AliUserLogin.mUIConfig;
        if (loginUIConfig != null
                && loginUIConfig.getLoginTheme() > 0) {
            // The theme is applied before setContentView so the layout inflates with it. A theme
            // id of 0 or less keeps the default.
            setTheme(loginUIConfig.getLoginTheme());
        }

        if (savedInstanceState != null) {
            // The class loader is set so the serialized LoginParam can be read back from the
            // bundle.
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable("key_loginParam");
        }

        setContentView(R.layout.alimember_activity_login);
        mFragmentManager = getSupportFragmentManager();
        openLoginFragment(getIntent());

        SDKReport.getInstance().reportAlipayInfo();


    }

    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        openLoginFragment(intent);
    }

    protected void openLoginFragment(Intent intent) {
        LoginFragment fragment = null;
        LoginUIConfig loginUIConfig = AliUserLogin.mUIConfig;
        // Only a configured class that is a LoginFragment subtype is instantiated. Any other class
        // leaves fragment null.
        if (loginUIConfig != null
                && loginUIConfig.getCustomFragment() != null
                && LoginFragment.class.isAssignableFrom(loginUIConfig.getCustomFragment())) {
            try {
                fragment = (LoginFragment) loginUIConfig.getCustomFragment().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                toast(ResourceUtil.getStringById("alimember_login_fragment_error_tips"), Toast.LENGTH_SHORT);
                AppMonitor.Alarm.commitFail("Page_Login", "openLoginFragment", "NEW_INSTANCE_FAIL", e.getMessage());
                finish();
                return;
            }
        }

        // Reached when no custom class is set or it is not a LoginFragment. For example, with
        // mUIConfig null, the toast, the CUSTOM_LOGIN_FRAGMENT_NULL alarm and finish all follow.
        if (fragment == null) {
            System.err.println("loginUIConfig.getCustomFragment() is null, you must set you login fragment");
            toast(ResourceUtil.getStringById("alimember_login_fragment_error_tips"), Toast.LENGTH_SHORT);
            AppMonitor.Alarm.commitFail("Page_Login", "openLoginFragment", "CUSTOM_LOGIN_FRAGMENT_NULL",
                    "CUSTOM_LOGIN_FRAGMENT_NULL");
            finish();
        } else {
            setFragmentArgs(intent, fragment);
            commitFragment2Background(fragment);
        }
    }

    /**
     * Without a LoginParam in the intent the fragment gets no arguments at all, not even
     * startTime. Each register flag defaults to false when its extra is absent.
     */
    protected void setFragmentArgs(Intent intent, Fragment fragment) {
        if (intent != null) {
            LoginParam loginParam = (LoginParam) intent.getSerializableExtra("key_loginParam");
            if (loginParam != null) {
                Bundle bundleFragment = new Bundle();
                bundleFragment.putLong("startTime", startTime);
                bundleFragment.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                bundleFragment.putBoolean("from_register", intent.getBooleanExtra("from_register", false));
                bundleFragment.putSerializable("key_loginParam", loginParam);
                fragment.setArguments(bundleFragment);
            }
        }
    }

    /**
     * Whatever sits in loginContainer is removed first, so only one fragment is shown, and a null
     * fragment just clears it. commitAllowingStateLoss lets both transactions run after state has
     * been saved, but the change is lost if the activity is later restored.
     */
    protected void commitFragment2Background(Fragment fragment) {
        Fragment existingFragment = mFragmentManager.findFragmentById(R.id.loginContainer);
        if (existingFragment != null) {
            mFragmentManager.beginTransaction().remove(existingFragment).commitAllowingStateLoss();
        }

        if (fragment != null) {
            mFragmentManager.beginTransaction().add(R.id.loginContainer, fragment).commitAllowingStateLoss();
        }
    }





    /**
     * finish is requested before the CANCEL broadcast, so receivers hear of the cancel while the
     * activity is already closing.
     */
    public void finishCurrentAndNotify() {
        finish();
        AliUserLog.d("AliuserLogin", "notify login cancel : LOGIN_NOTIFY_BIZ");

        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLoginParam != null) {
            outState.putSerializable("LoginParam", mLoginParam);
        }
    }

    public void setLoginParam(LoginParam loginParam) {
        mLoginParam = loginParam;
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads from the same "LoginParam" key that onSaveInstanceState writes. It is null when
        // nothing was saved under it.
        mLoginParam = (LoginParam) savedInstanceState.getSerializable("LoginParam");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("TAG", "AndroidLifecycle =======onConfigurationChanged()========");
        super.onConfigurationChanged(newConfig);
    }
}
