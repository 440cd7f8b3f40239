/*
 * Lets the user type an account name and a Base32 secret, checks them and stores a new OtpAccount
 * through OtpService. Both fields may be prefilled from the injected account and secret when both
 * are non-empty. The confirm button runs saveAccount, which maps the checkStatus result to one of
 * two outcomes. Either it saves the account and finishes with result code 9200, or it shows an
 * error toast and stops the button's loading state.
 */
package com.alibaba.aliyun.module.security.otp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.otp.utils.Base32String;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * Activity for adding an account and secret key manually (typed by user).
 */
@Route(path = "/mfa/add")
public class OtpAddAccountActivity extends AliyunBaseActivity implements TextWatcher {

    /**
     * Decoded secrets shorter than this are rejected; with standard Base32 each character carries
     * 5 bits, so 16 characters give 80 bits, exactly 10 bytes.
     */
    public static final int minSecretBytes = 10;

    public KAliyunHeader2 header;
    public EditText accountInput;
    public EditText secretInput;
    public MainButton confirmButton;
    @Autowired
    public String account;
    @Autowired(name = "secret")
    public String secret;
    @Autowired
    public OtpService otpService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_add_account);
        // Views and text watchers must be set up before prefilling, because setText then fires
        // afterTextChanged and enables the confirm button.
        initView();
        prefillFields();
    }

    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        accountInput = (EditText) findViewById(R.id.key_login_name);
        secretInput = (EditText) findViewById(R.id.key_secret);
        accountInput.addTextChangedListener(this);
        secretInput.addTextChangedListener(this);
        confirmButton = (MainButton) findViewById(R.id.key_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAccount();
            }
        });
        // Starts disabled; afterTextChanged enables it once a field has text.
        confirmButton.setEnabled(false);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.showLeft();
        header.setTitle(getString(R.string.security_add_account));
    }

    private void prefillFields() {
        // If only one of the two values is present, neither field is filled.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(secret)) {
            accountInput.setText(account);
            secretInput.setText(secret);
        }
    }

    /**
     * Check account and secret format.
     *
     * @return VALID, INVALID, CONFLICT when a field is empty, or 1 when the account already exists
     */
    public final int checkStatus() {
        int status;
        if (!TextUtils.isEmpty(accountInput.getText())
                && !TextUtils.isEmpty(secretInput.getText())) {
            String secret = normalizedSecret();
            OtpAccount otpAccount = null;
            try {
                byte[] secretBytes = Base32String.decode(secret);
                if (secretBytes.length < minSecretBytes) {
                    status = OtpAccountWrapper.INVALID;
                } else {
                    // The name is looked up only after the secret passes, so a taken name with a
                    // bad secret reports INVALID rather than 1.
                    otpAccount = otpService.getOtpAccount(accountInput.getText().toString());
                    if (otpAccount != null) {
                        status = 1;
                    } else {
                        status = OtpAccountWrapper.VALID;
                    }
                }
            } catch (Base32String.DecodingException err) {
                status = OtpAccountWrapper.INVALID;
            }
        } else {
            status = OtpAccountWrapper.CONFLICT;
        }
        return status;
    }

    public final String normalizedSecret() {
        String raw = (secretInput.getText()).toString();
        // Base32 has no 0 or 1 digits, so look-alike letters are put in their place before
        // decoding; for example, "AB10" becomes "ABIO". The same form is both checked and stored.
        String secret = raw.replace('1', 'I');
        secret = secret.replace('0', 'O');
        return secret;
    }

    public final void saveAccount() {
        // Every branch below except success calls stopLoading; the success branch finishes the
        // activity instead.
        confirmButton.startLoading(false);
        int status = checkStatus();
        if (status == OtpAccountWrapper.VALID) {
            OtpAccount otpAccount = new OtpAccount();
            otpAccount.accountName =  accountInput.getText().toString();
            // The normalized secret is stored, not the raw text.
            otpAccount.secret = normalizedSecret();
            // The search screen shows this creation time and matches dates against it.
            otpAccount.time = System.currentTimeMillis();
            otpService.addOtpAccount(otpAccount);
            TrackUtils.count("MFA", "ADD_SUCCESS");
            // The caller receives result code 9200 when an account was added.
            setResult(9200);
            finish();

        } else if (status == OtpAccountWrapper.CONFLICT) {
            AliyunUI.showNewToast(getResources().getString(R.string.security_optaccount_save_error_null), 2);
            confirmButton.stopLoading();
        } else if (status == OtpAccountWrapper.INVALID) {
            AliyunUI.showNewToast(getResources().getString(R.string.security_optaccount_save_error_decode), 2);
            confirmButton.stopLoading();
        } else if (status == 1) {
            AliyunUI.showNewToast(getResources().getString(R.string.security_optaccount_save_error_account), 2);
            confirmButton.stopLoading();
        } else {
            AliyunUI.showNewToast(getResources().getString(R.string.security_optaccount_save_error_unknown), 2);
            confirmButton.stopLoading();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so the button follows whichever field changed last; if
        // the other field is empty, checkStatus catches it by returning CONFLICT.
        confirmButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
