/*
 * Hosts the account login screen. On creation and on each new intent it swaps one fragment, tagged
 * "aliuser_account_login", into R.id.loginContainer. That fragment is either a class supplied by
 * the appearance extensions or the built-in AccountFragment, and it receives the intent's JSON
 * login parameter as arguments. mLoginParam is written out as JSON on save and parsed back in both
 * onCreate and onRestoreInstanceState. Activity results go to the tagged fragment while it is
 * visible, back press sends a local cancel broadcast and finishes, and destruction sends a reset
 * broadcast.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

public class UserAccountActivity extends BaseFragmentActivity {

    /**
     * Bundle key for mLoginParam's JSON. It is written in onSaveInstanceState and read in both
     * onCreate and onRestoreInstanceState.
     */
    private static final String KEY_LOGIN_PARAM = "aliuser_loginparam";
    private static final String TAG = "UserAccountActivity";
    /**
     * Action of the local broadcast sent from onDestroy; it is public so receivers elsewhere can
     * register for it.
     */
    public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";

    private FragmentManager mFragmentManager;
    private LoginParam mLoginParam;
    /**
     * Wall-clock milliseconds at which the fragment arguments were last built. It only changes
     * when the intent carries a non-empty login parameter that parses to a non-null object.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any read of it during the base class's creation
        // already sees true.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
        // A non-null bundle means the activity is being recreated. Missing or malformed JSON
        // leaves mLoginParam null.
        if (savedInstanceState!=null){
            String loginparams = savedInstanceState.getString(KEY_LOGIN_PARAM);
            if (!TextUtils.isEmpty(loginparams)){
                try {
                    mLoginParam = JSON.parseObject(loginparams, LoginParam.class);
                } catch (Exception e){
                }
            }
        }

        mFragmentManager = getSupportFragmentManager();
        // Fragment transactions commit asynchronously, so the container from the layout set below
        // exists by the time the add runs.
        openFragmentByAppId(getIntent());
        SDKReport.getInstance().reportAlipayInfo();
        setContentView(R.layout.user_login_fragment);

    }

    //根据外观扩展配置判断是加载原生登录界面还是定制全登录页
    private void openFragmentByAppId(Intent intent) {
        BaseFragment accountFragment;
        // This is read from a static field at each call, so a new intent follows whatever
        // extension is configured at that moment.
        LoginApprearanceExtensions apprearanceExtensions = AliUserLogin.mAppreanceExtentions;
        if (apprearanceExtensions!=null&&apprearanceExtensions.getFullyCustomizeAccountFragment() != null) {
            try {
                // The class needs an accessible no-arg constructor. If instantiation, the cast or
                // the JSON parse below throws, the catch prints it and no fragment is added; a
                // removal already committed still takes effect.
                accountFragment = (BaseFragment) apprearanceExtensions.getFullyCustomizeAccountFragment().newInstance();
                // Removing any fragment under the shared tag makes a new intent replace the
                // account fragment rather than stack a second one, so onActivityResult finds the
                // current instance.
                Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
                if (fragment != null) {
                    mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                if (intent != null) {
                    String loginParamStr = intent.getStringExtra("key_loginParam");
                    // With no extra, or JSON that parses to null, the fragment is added with no
                    // arguments at all.
                    if(!TextUtils.isEmpty(loginParamStr)){
                        LoginParam loginParam = JSON.parseObject(loginParamStr,LoginParam.class);
                        if (loginParam!=null) {
                            Bundle loginArguments = new Bundle();
                            loginArguments.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                            // startTime is refreshed here, as on the native path.
                            startTime = System.currentTimeMillis();
                            loginArguments.putLong("startTime", startTime);
                            // The raw JSON string is passed on, not the parsed object; the parse
                            // above only gates whether arguments are built.
                            loginArguments.putSerializable("key_loginParam", loginParamStr);
                            accountFragment.setArguments(loginArguments);
                        }
                    }
                }
                mFragmentManager.beginTransaction().add(R.id.loginContainer, accountFragment, "aliuser_account_login").commitAllowingStateLoss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            // Native path with the same steps, except a JSON parse failure is swallowed here and
            // the fragment is still added, without arguments.
            accountFragment = new AccountFragment();
            Fragment fragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
            if (fragment != null) {
                mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            if (intent != null) {
                String loginParamStr = intent.getStringExtra("key_loginParam");
                if(!TextUtils.isEmpty(loginParamStr)){
                    try{
                        LoginParam loginParam = JSON.parseObject(loginParamStr,LoginParam.class);
                        if (loginParam!=null) {
                            Bundle loginArguments = new Bundle();
                            loginArguments.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                            startTime = System.currentTimeMillis();
                            loginArguments.putLong("startTime", startTime);
                            loginArguments.putString("key_loginParam", loginParamStr);
                            accountFragment.setArguments(loginArguments);
                        }
                    } catch (Exception e){
                    }

                }
            }
            mFragmentManager.beginTransaction().add(R.id.loginContainer, accountFragment, "aliuser_account_login").commitAllowingStateLoss();
        }
    }

    private void sendResetBroadcast() {
        // sendBroadcast returns false when no registered receiver matches the action, and the log
        // records that result.
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(RESET_LOGIN_STATUS));
        TLogAdapter.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
    }

    @Override
    protected void onStart() {
        // If the base onStart throws, the activity finishes instead of crashing.
        try {
            super.onStart();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the fragment choice, so the current account fragment is replaced by a fresh
        // instance built from the new intent.
        openFragmentByAppId(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment accountFragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
        // A hidden or absent fragment does not receive the result.
        if (accountFragment != null && accountFragment.isVisible()) {
            accountFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null param writes nothing, so on restore getString returns null, TextUtils.isEmpty is
        // true, and the parse is skipped.
        if (mLoginParam!=null){
            try {
                outState.putString(KEY_LOGIN_PARAM, JSON.toJSONString(mLoginParam));
            } catch (Exception ignore){

            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and parses the same saved JSON again, overwriting what onCreate set.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState!=null){
            String loginparams = savedInstanceState.getString(KEY_LOGIN_PARAM);
            if (!TextUtils.isEmpty(loginparams)){
                try {
                    mLoginParam = JSON.parseObject(loginparams, LoginParam.class);
                } catch (Exception e){
                }
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
            super.onPause();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // This runs on every destruction, including recreation after a configuration change.
            sendResetBroadcast();
            mFragmentManager = null;
            mLoginParam = null;
            super.onDestroy();
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    @Override
    public void onBackPressed() {
        TBS.Page.buttonClicked("Button_back");
        // super.onBackPressed is not called; the activity closes through the cancel broadcast path
        // instead.
        finishCurrentAndNotify();
    }

    public void finishCurrentAndNotify() {

        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // in this process get it.
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        dismissProgressDialog();
        TLogAdapter.d(TAG, "notify login cancle : LOGIN_NOTIFY_BIZ. sendResult=" + sendResult);
        finish();
    }

    /**
     * mLoginParam is only set through setLoginParam or state restore; the intent parsing in
     * openFragmentByAppId never assigns it.
     */
    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    public void setLoginParam(LoginParam mLoginParam) {
        this.mLoginParam = mLoginParam;
    }
}
