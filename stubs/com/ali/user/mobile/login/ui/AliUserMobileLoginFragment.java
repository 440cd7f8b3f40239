// Stand-in for the login SDK's SMS sign-in page (com.ali.user.mobile.login.ui.AliUserMobileLoginFragment): the host's page
// layout with its number, code, send-code, login and register-link views (aliuser_login_* ids, aliuser_reg_tv). No SMS service is here: "send code" only
// starts the button's count-down, and the sign-in completes, as the password page does, for the number entered once a
// code was asked for that number and one is typed.
package com.ali.user.mobile.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.CountDownButton;

public class AliUserMobileLoginFragment extends AliUserLoginFragment {
    protected EditText mMobileET;
    protected EditText mSMSCodeET;
    protected CountDownButton mSendSMSCodeBtn;
    protected Button mLoginBtn;
    /** The number a code was asked for; a sign-in needs it. */
    protected String mCodeSentTo;

    @Override
    public void initViews(View view) {
        mMobileET = view.findViewById(R.id.aliuser_login_mobile_et);
        mSMSCodeET = view.findViewById(R.id.aliuser_login_sms_code_et);
        mSendSMSCodeBtn = view.findViewById(R.id.aliuser_login_send_smscode_btn);
        mLoginBtn = view.findViewById(R.id.aliuser_login_login_btn);
        if (mMobileET != null) {
            mMobileET.addTextChangedListener(new Watcher(mMobileET));
        }
        if (mSMSCodeET != null) {
            mSMSCodeET.addTextChangedListener(new Watcher(mSMSCodeET));
        }
        if (mSendSMSCodeBtn != null) {
            mSendSMSCodeBtn.setOnClickListener(this);
        }
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
        View register = view.findViewById(R.id.aliuser_reg_tv);
        if (register != null) {
            register.setOnClickListener(this);
        }
    }

    /** The number or code field changed: the login button is on once both hold text. */
    public void onAccountTextChanged(EditText et, CharSequence s) {
        if (mLoginBtn != null) {
            mLoginBtn.setEnabled(!TextUtils.isEmpty(getAccount()) && !TextUtils.isEmpty(getPassword()));
        }
    }

    @Override
    protected String getAccount() {
        return mMobileET == null ? "" : mMobileET.getText().toString().trim();
    }

    @Override
    protected String getPassword() {
        return mSMSCodeET == null ? "" : mSMSCodeET.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_login_send_smscode_btn) {
            onSendSMSAction();
        } else if (v.getId() == R.id.aliuser_login_login_btn) {
            onLoginAction();
        }
    }

    protected void onSendSMSAction() {
        if (TextUtils.isEmpty(getAccount())) {
            toast(R.string.aliuser_sign_in_account_empty);
            return;
        }
        mCodeSentTo = getAccount();
        mSendSMSCodeBtn.startCountDown(60000, 1000);
    }

    @Override
    protected void onLoginAction() {
        if (TextUtils.isEmpty(getAccount())) {
            toast(R.string.aliuser_sign_in_account_empty);
            return;
        }
        if (!getAccount().equals(mCodeSentTo) || TextUtils.isEmpty(getPassword())) {
            toast(R.string.aliuser_sign_in_sms_code_empty);
            return;
        }
        LoginParam param = new LoginParam();
        param.loginAccount = getAccount();
        param.loginSite = mLoginSite;
        mLoginParam = param;
        login(param);
    }

    private void toast(int message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private class Watcher implements TextWatcher {
        private final EditText field;

        Watcher(EditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onAccountTextChanged(field, s);
        }
    }
}
