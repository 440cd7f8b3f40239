// Stand-in for the login SDK's SMS registration page (com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment): the
// host's page layout with its number, code, send-code and register views (aliuser_register_* ids) and terms box. No SMS
// or account service is here: "send code" only starts the count-down, and registering signs in, as the password page
// does, as the number entered once a code was asked for that number and one is typed.
package com.ali.user.mobile.register.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.CountDownButton;

public class AliUserMobileRegisterFragment extends AliUserLoginFragment {
    /** The action code of the register button. */
    public static final int ACTION_REGISTER = 1;

    protected EditText mMobileET;
    protected EditText mSMSCodeET;
    protected CountDownButton mSendSMSCodeBtn;
    protected Button mRegBtn;
    protected CheckBox mProtocolCB;
    protected String mCodeSentTo;

    @Override
    public void initViews(View view) {
        mMobileET = view.findViewById(R.id.aliuser_register_mobile_et);
        mSMSCodeET = view.findViewById(R.id.aliuser_register_sms_code_et);
        mSendSMSCodeBtn = view.findViewById(R.id.aliuser_register_send_smscode_btn);
        mRegBtn = view.findViewById(R.id.aliuser_register_reg_btn);
        mProtocolCB = view.findViewById(R.id.aliuser_register_protocol_cb);
        mMobileET.addTextChangedListener(new Watcher(mMobileET));
        mSMSCodeET.addTextChangedListener(new Watcher(mSMSCodeET));
        mSendSMSCodeBtn.setOnClickListener(this);
        mRegBtn.setOnClickListener(this);
    }

    @Override
    public void initMode() {
    }

    /** A field changed: the send-code button is on with a number, the register button with a number and a code. */
    public void checkRegAble(EditText et) {
        mSendSMSCodeBtn.setEnabled(!TextUtils.isEmpty(getAccount()) && !mSendSMSCodeBtn.isCountDowning());
        mRegBtn.setEnabled(!TextUtils.isEmpty(getAccount()) && !TextUtils.isEmpty(getPassword()));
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
        if (v.getId() == R.id.aliuser_register_send_smscode_btn) {
            mCodeSentTo = getAccount();
            mSendSMSCodeBtn.startCountDown(60000, 1000);
        } else if (v.getId() == R.id.aliuser_register_reg_btn) {
            onCheckLogin(ACTION_REGISTER);
        }
    }

    /** The page may check what it needs before the action runs; by default it runs at once. */
    public void onCheckLogin(int checkCode) {
        doRealAction(checkCode);
    }

    public void doRealAction(int checkCode) {
        if (checkCode != ACTION_REGISTER) {
            return;
        }
        if (TextUtils.isEmpty(getAccount()) || !getAccount().equals(mCodeSentTo) || TextUtils.isEmpty(getPassword())) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.aliuser_sign_in_sms_code_empty, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        LoginParam param = new LoginParam();
        param.loginAccount = getAccount();
        mLoginParam = param;
        login(param);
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
            checkRegAble(field);
        }
    }
}
