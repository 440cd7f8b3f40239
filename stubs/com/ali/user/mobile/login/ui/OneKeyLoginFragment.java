// Stand-in for the login SDK's one-key sign-in page (com.ali.user.mobile.login.ui.OneKeyLoginFragment): the host's page
// layout with its one-key button. No carrier can vouch for the SIM's number here, so a one-key sign-in ends as a failed
// login and the page turns to the password sign-in.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.security.ui.R;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class OneKeyLoginFragment extends Fragment implements View.OnClickListener {
    /** The action code of the one-key button. */
    public static final int ACTION_ONE_KEY_LOGIN = 1;

    protected BaseActivity mAttachedActivity;
    protected UserLoginActivity mUserLoginActivity;
    protected View mFragmentView;
    protected View mOneKeyLoginButton;
    protected String mProtocolTitle;
    protected String mProtocolUrl;
    protected boolean isSendSms;
    protected LoginParam loginParam = new LoginParam();
    protected final OneKeyLoginPresenter mLoginPresenter = new OneKeyLoginPresenter();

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
        return mFragmentView;
    }

    public void initViews(View view) {
        mOneKeyLoginButton = view.findViewById(R.id.aliuser_onekey_login_btn);
        if (mOneKeyLoginButton != null) {
            mOneKeyLoginButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_onekey_login_btn) {
            onCheckLogin(ACTION_ONE_KEY_LOGIN);
        }
    }

    /** The page may check what it needs before the action runs; by default it runs at once. */
    public void onCheckLogin(int checkCode) {
        doRealAction(checkCode);
    }

    public void doRealAction(int checkCode) {
        if (checkCode == ACTION_ONE_KEY_LOGIN) {
            onOneKeyLogin();
        }
    }

    public void onOneKeyLogin() {
        mLoginPresenter.login();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageSpm() {
        return "";
    }

    /** Leaves the one-key page for the password sign-in. */
    public void switchToRecommendLogin() {
        Context context = mUserLoginActivity != null ? mUserLoginActivity : getActivity();
        if (context != null) {
            NavigatorManager.getInstance().navToLoginPage(context, UserLoginActivity.PAGE_PWD_LOGIN, new Bundle());
        }
    }

    /** Signs in with the number the carrier vouches for; there is none here. */
    public class OneKeyLoginPresenter {
        public void login() {
            Context context = getContext() != null ? getContext() : mAttachedActivity;
            Intent failed = new Intent(LoginAction.NOTIFY_LOGIN_FAILED.name());
            failed.putExtra("message", "no carrier number");
            LoginBroadcastHelper.sendBroadcast(context, failed);
            switchToRecommendLogin();
        }
    }
}
