// Stand-in for the login SDK's sign-in page (com.ali.user.mobile.login.ui.AliUserLoginFragment): a plain sign-in. The
// login completes for the account name entered (any non-empty password): once the page's beforeLoginSuccess accepts
// it, the session is set on the login facade, the account is remembered, the host's filter is asked, and the SDK's and
// the facade's broadcasts tell the outcome (a refusal by the host's filter, which tells of it itself, only the SDK's).
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.TemporarySession;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.UUID;

public class AliUserLoginFragment extends Fragment implements View.OnClickListener {
    public static final String ACTION_LOGIN_SUCCESS = "com.ali.user.sdk.login.SUCCESS";
    public static final String ACTION_LOGIN_FAIL = "com.ali.user.sdk.login.FAIL";
    private static final String TAG = "login.AliUserLoginFragment";

    protected BaseActivity mAttachedActivity;
    protected UserLoginActivity mUserLoginActivity;
    protected View mFragmentView;
    protected AUTitleBar mTitleBar;
    protected TextView mLoginFindPwd;
    protected Button mLoginButton;
    protected LinearLayout mLoginButtonLayout;
    protected AUAutoCompleteTextView mAccountCompleteTextView;
    protected AutoCompleteTextView mAccountInputView;
    protected EditText mAccountET;
    protected View mArrowDownView;
    protected TextView mRegistNewTV;
    protected View mViewContainers;
    protected TextView mSwitchUserLogin;
    protected AUPwdInputBox mPasswordInputBox;
    protected EditText mPasswordInput;
    protected LinearLayout mLogoContainer;
    protected int mLoginSite;
    protected LoginParam mLoginParam;
    protected boolean isDropdownAccount;
    protected String mCurrentSelectedAccount;
    protected boolean alipayAccountInTaoFragment;
    protected boolean isHistoryMode;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final LoginBusiness mLoginBusiness = new LoginBusiness();
    protected final ActivityHelper mActivityHelper = new ActivityHelper();
    protected final AliUserLogin.PreHandlerCallback mPreHandlerCallback = new AliUserLogin.PreHandlerCallback() {
        @Override
        public void onSuccess(String havanaId) {
            findpwd(havanaId);
        }

        @Override
        public void onFail(int code, String message) {
            Log.w(TAG, "find password stopped: " + code + " " + message);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            mAttachedActivity = (BaseActivity) activity;
        }
        if (activity instanceof UserLoginActivity) {
            mUserLoginActivity = (UserLoginActivity) activity;
        }
    }

    /** A page that names its layout here gets it inflated and handed to initViews; otherwise the subclass inflates. */
    public int getLayoutContent() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        if (layout == 0) {
            return null;
        }
        mFragmentView = inflater.inflate(layout, container, false);
        initViews(mFragmentView);
        initMode();
        return mFragmentView;
    }

    /** Finds the page's standard views in a layout named by getLayoutContent. */
    public void initViews(View view) {
        mTitleBar = view.findViewById(R.id.titlebar);
        mLoginFindPwd = view.findViewById(R.id.loginFindPwd);
        mLoginButton = view.findViewById(R.id.loginButton);
        mAccountCompleteTextView = view.findViewById(R.id.userAccountInput);
        mPasswordInputBox = view.findViewById(R.id.userPasswordInput);
        mRegistNewTV = view.findViewById(R.id.registNewUser);
        // A host's own page layout carries the page's views under the aliuser_login_* ids.
        if (mLoginButton == null) {
            mLoginButton = view.findViewById(R.id.aliuser_login_login_btn);
        }
        if (mLoginFindPwd == null) {
            mLoginFindPwd = view.findViewById(R.id.aliuser_login_forgot_password_tv);
        }
        if (mAccountCompleteTextView == null) {
            mAccountET = view.findViewById(R.id.aliuser_login_account_et);
        }
        if (mPasswordInputBox == null) {
            mPasswordInput = view.findViewById(R.id.aliuser_login_password_et);
        }
        afterViews();
    }

    public void initMode() {
        switchMode(false, null);
    }

    public void switchMode(boolean historyMode, HistoryAccount latestAccount) {
        isHistoryMode = historyMode;
        if (historyMode && latestAccount != null && mAccountInputView != null) {
            mAccountInputView.setText(latestAccount.userInputName);
        }
    }

    /** Called when the user picks another account from the history. */
    public void beforeAccountChange() {
    }

    /** Wires the found views: the account and password fields and the buttons. */
    protected void afterViews() {
        if (mAccountCompleteTextView != null) {
            mAccountInputView = mAccountCompleteTextView.getInputView();
            mAccountET = mAccountInputView;
            mArrowDownView = mAccountCompleteTextView.getDownArrowView();
        }
        if (mPasswordInputBox != null) {
            mPasswordInput = mPasswordInputBox.getEtContent();
        }
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(this);
        }
        if (mLoginFindPwd != null) {
            mLoginFindPwd.setOnClickListener(this);
        }
        if (mTitleBar != null) {
            mTitleBar.setRightButtonListener(this);
            mTitleBar.setBackButtonListener(v -> {
                if (mAttachedActivity != null) {
                    mAttachedActivity.finish();
                }
            });
        }
    }

    protected String getAccount() {
        return mAccountET == null ? "" : mAccountET.getText().toString();
    }

    protected String getPassword() {
        return mPasswordInput == null ? "" : mPasswordInput.getText().toString();
    }

    public LoginType getLoginType() {
        return LoginType.TAOBAO_ACCOUNT;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton || v.getId() == R.id.aliuser_login_login_btn) {
            onLoginAction();
        }
    }

    /** The login button: checks the fields, then signs in. */
    protected void onLoginAction() {
        String account = getAccount() == null ? "" : getAccount().trim();
        if (TextUtils.isEmpty(account)) {
            toast(R.string.aliuser_sign_in_account_empty);
            return;
        }
        if (TextUtils.isEmpty(getPassword())) {
            toast(R.string.aliuser_sign_in_password_empty);
            return;
        }
        LoginParam param = mLoginParam == null ? new LoginParam() : mLoginParam;
        param.loginAccount = account;
        param.loginPassword = getPassword();
        param.loginType = getLoginType().getType();
        param.loginSite = mLoginSite;
        mLoginParam = param;
        login(param);
    }

    /** Signs in with the token already in mLoginParam (a login handed over by another page). */
    protected void loginInCurrentEnv() {
        if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
            login(mLoginParam);
        }
    }

    protected void login(final LoginParam param) {
        final String account = param.loginAccount.trim();
        // This stub never sends the password to any login server, and any non-empty password
        // passes; the real SDK has its login server check the credentials. The user id is worked
        // out locally from the account name by userIdOf, whereas the real SDK takes it from the
        // server's answer.
        final long userId = userIdOf(account);
        // The session id and token are made up here, as a random UUID unless the param already
        // carries a token; in the real SDK the login server issues them.
        final String token = TextUtils.isEmpty(param.token) ? UUID.randomUUID().toString() : param.token;
        TemporarySession session = new TemporarySession();
        session.sid = token;
        session.userId = String.valueOf(userId);
        session.nick = account;
        beforeLoginSuccess(session, new LoginResultCallback() {
            @Override
            public void onSuccess() {
                acceptLogin(param, account, userId, token);
            }

            @Override
            public void onFail() {
                onLoginDone(false, -1, null);
            }
        });
    }

    /** The page may check the new session before it is accepted; by default it is accepted at once. */
    protected void beforeLoginSuccess(TemporarySession session, LoginResultCallback callback) {
        callback.onSuccess();
    }

    private void acceptLogin(LoginParam param, String account, long userId, String token) {
        Login.onSessionChanged(String.valueOf(userId), token, token, account);

        HistoryAccount history = new HistoryAccount(userId, token);
        history.userInputName = account;
        history.loginType = param.loginType;
        history.loginSite = param.loginSite;
        SecurityGuardManagerWraper.putHistoryAccount(history);

        LoginFilter filter = AliUserLogin.mLoginFilter;
        if (filter == null) {
            onLoginDone(true, 0, null);
            return;
        }
        filter.onLoginSuccess(mAttachedActivity, new LoginFilterCallback() {
            @Override
            public void onSuccess() {
                onLoginDone(true, 0, null);
            }

            @Override
            public void onFail(int code, String message) {
                Login.onSessionChanged(null, null);
                // The host's filter tells of its own refusal: only the SDK's broadcast, not the facade's.
                BroadCastHelper.sendLocalBroadCast(new Intent(ACTION_LOGIN_FAIL).putExtra("code", code).putExtra("message", message));
            }
        });
    }

    private void onLoginDone(boolean success, int code, String message) {
        Intent intent = new Intent(success ? ACTION_LOGIN_SUCCESS : ACTION_LOGIN_FAIL);
        if (!success) {
            intent.putExtra("code", code);
            intent.putExtra("message", message);
        }
        BroadCastHelper.sendLocalBroadCast(intent);
        Intent facade = new Intent((success ? LoginAction.NOTIFY_LOGIN_SUCCESS : LoginAction.NOTIFY_LOGIN_FAILED).name());
        facade.putExtra("loginType", LoginType.ServerLoginType.PasswordLogin.getType());
        LoginBroadcastHelper.sendBroadcast(getContext() != null ? getContext() : mAttachedActivity, facade);
    }

    /** The same account name always gets the same user id. */
    static long userIdOf(String account) {
        long h = 1125899906842597L;
        for (int i = 0; i < account.length(); i++) {
            h = 31 * h + account.charAt(i);
        }
        return h & Long.MAX_VALUE;
    }

    protected void findpwd(String havanaId) {
        AccountCenterParam param = new AccountCenterParam();
        param.userInputName = getAccount();
        param.fromSite = mLoginSite;
        if (TextUtils.isEmpty(havanaId)) {
            mLoginBusiness.toForgetPassword(mAttachedActivity, param);
        } else {
            mLoginBusiness.toForgetPasswordWithHavanaid(mAttachedActivity, mLoginSite, havanaId);
        }
    }

    public void onShowFindPwdInAlert() {
        findpwd(null);
    }

    public void setScrollerHight() {
    }

    protected void alert(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                         String negative, DialogInterface.OnClickListener onNegative) {
        mActivityHelper.alert(title, message, positive, onPositive, negative, onNegative);
    }

    private void toast(int message) {
        Context context = mAttachedActivity != null ? mAttachedActivity : getContext();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The page's verdict on a new session. */
    public interface LoginResultCallback {
        void onSuccess();

        void onFail();
    }

    /** The page's account-centre requests; there is no account centre here, so each is only logged. */
    public static class LoginBusiness {
        public boolean isFromRegist;
        public String registAccount;
        public boolean utFromRegist;
        public AccountCenterParam lastForgetPasswordRequest;

        public void toForgetPassword(Context context, AccountCenterParam param) {
            lastForgetPasswordRequest = param;
            Log.i(TAG, "find password for " + (param == null ? null : param.userInputName));
        }

        public void toForgetPasswordWithHavanaid(Context context, int fromSite, String havanaId) {
            AccountCenterParam param = new AccountCenterParam();
            param.fromSite = fromSite;
            param.havanaId = havanaId;
            toForgetPassword(context, param);
        }
    }

    /** Shows the page's alert dialog. */
    public class ActivityHelper {
        private AlertDialog dialog;

        public void alert(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                          String negative, DialogInterface.OnClickListener onNegative) {
            if (mAttachedActivity == null || mAttachedActivity.isFinishing()) {
                return;
            }
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(mAttachedActivity).setMessage(message);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (positive != null) {
                builder.setPositiveButton(positive, onPositive);
            }
            if (negative != null) {
                builder.setNegativeButton(negative, onNegative);
            }
            dialog = builder.show();
        }

        public void dismissAlertDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
