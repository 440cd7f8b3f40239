/*
 * Asks for an MFA code and hands it back to the caller as an activity result. A filled lattice
 * field ends the screen with RESULT_OK and the code under "OtpCode", while the header back button
 * ends it with RESULT_CANCELED. The isSSHMFA and subuser flags choose the title, whether the
 * unbind row shows, and its text. If local OTP accounts exist, a button opens them in a dialog
 * whose choice is written into the field; otherwise a panel offers help and adding one. The local
 * check runs again whenever a started activity returns.
 */
package com.alibaba.aliyun.module.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.utils.ViperConfigUtils;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.collections4.CollectionUtils;

@Route(
        path = "/account/get_mfa"
)
public class GetMFAActivity extends AliyunBaseActivity implements View.OnClickListener {
    private TextView teachme;
    private TextView localMFA;
    private RelativeLayout noMFA;
    private TextView add_mfa;
    private TextView unbind;
    private LatticeEditText mEtVerifyCode;
    private LinearLayout llUnbind;
    /**
     * initView reads subuser and isSSHMFA, and checkLocalMfa calls otpService, so these must be
     * set before onCreate runs; otpService must not be null.
     */
    @Autowired
    boolean subuser;
    @Autowired
    String authToken;
    @Autowired
    boolean isSSHMFA;
    @Autowired
    String hid;
    @Autowired
    OtpService otpService;
    @Autowired
    AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmfa);
        initView();
    }

    private void initView() {
        AliyunHeader header = (AliyunHeader) findViewById(R.id.common_header);
        // SSH use gets its own title and hides the unbind row below.
        if (isSSHMFA) {
            header.setTitle(this.getString(R.string.mfa_code_ssh_title));
        } else {
            header.setTitle(this.getString(R.string.mfa_code_title));
        }
        header.showLeft();

        llUnbind = (LinearLayout) findViewById(R.id.ll_unbind);

        localMFA = (TextView) findViewById(R.id.localMFA);
        mEtVerifyCode = (LatticeEditText) findViewById(R.id.et_verify_code);
        noMFA = (RelativeLayout) findViewById(R.id.no_mfa);
        teachme = (TextView) findViewById(R.id.teachme);
        add_mfa = (TextView) findViewById(R.id.add_mfa);
        unbind = (TextView) findViewById(R.id.unbind);

        if (isSSHMFA) {
            llUnbind.setVisibility(View.GONE);
        } else {
            llUnbind.setVisibility(View.VISIBLE);
        }

        teachme.setOnClickListener(this);
        add_mfa.setOnClickListener(this);




        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMFAActivity.this.finish();
            }
        });


        checkLocalMfa();

        // Only the main account's unbind text gets a click listener; for a sub-user the text is
        // shown without one.
        if (subuser) {
            unbind.setText(GetMFAActivity.this.getString(R.string.mfa_code_sub_unbind));
        } else {
            unbind.setText(GetMFAActivity.this.getString(R.string.mfa_code_account_unbind));
            unbind.setOnClickListener(this);
        }
        mEtVerifyCode.setOnTextChangedListener(new LatticeEditText.OnTextChangedListener() {
            @Override
            public void onTextChange(String text) {

            }

            // Runs when the lattice field reports it is full; the entered text becomes the result.
            @Override
            public void onFullComplete(String text) {
                finish(text);
            }
        });

    }

    /**
     * Any plain finish, such as one from the header back button, reports RESULT_CANCELED with no
     * data.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_CANCELED, null);
        super.finish();
    }

    /**
     * Calls super.finish() rather than finish(), because the override above would replace
     * RESULT_OK with RESULT_CANCELED.
     */
    private void finish(String authCode) {
        Intent intent = new Intent();
        intent.putExtra("OtpCode", authCode);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }


    /**
     * Shows the local-code button only when the OTP service lists at least one account, and the
     * no-MFA panel otherwise; a null or empty list counts as none. It sets the click listener
     * itself, so repeated calls after returning from other screens are fine.
     */
    private void checkLocalMfa() {
        if (CollectionUtils.isNotEmpty(otpService.getOtpAccount())) {
            localMFA.setVisibility(View.VISIBLE);
            localMFA.setOnClickListener(this);
            noMFA.setVisibility(View.GONE);
        } else {
            localMFA.setVisibility(View.GONE);
            noMFA.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored: after any returned activity, such as the add-MFA
        // screen, the local account check runs again, so a newly added account shows the button.
        checkLocalMfa();
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtVerifyCode, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(mEtVerifyCode.getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key keeps the system back button from closing the screen, so it ends
        // only through the header button or a completed code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.teachme) {
            TrackUtils.count("MFA", "Help");
            ARouter
                    .getInstance()
                    .build("/h5/windvane")
                    .withString("url_", ViperConfigUtils.getMFAHelpUrl())
                    .navigation(this);

        } else if (id == R.id.add_mfa) {
            TrackUtils.count("MFA", "GoAdd");
            // Started for a result so that onActivityResult refreshes the local-account check on
            // return.
            ARouter
                    .getInstance()
                    .build("/mfa/home")
                    .navigation(this, 666);
        } else if (id == R.id.localMFA) {
            // The keyboard is hidden before the OTP list dialog opens.
            hideKeyboard();
            TrackUtils.count("MFA", "CheckCode");
            otpService.showOtpListAsDialog(this, new MfaSelectCallback() {
                @Override
                public void onSelect(String otpCode) {
                    try {
                        mEtVerifyCode.clearText();
                        // setTextContent is not public, so it is reached by reflection and made
                        // accessible. The field is cleared first so the chosen code replaces any
                        // partial input. Any reflection failure only prints a stack trace, leaving
                        // the field empty.
                        Method method = LatticeEditText.class.getDeclaredMethod("setTextContent", String.class);
                        method.setAccessible(true);
                        method.invoke(mEtVerifyCode, otpCode);
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e2) {
                        e2.printStackTrace();
                    } catch (IllegalAccessException e3) {
                        e3.printStackTrace();
                    }
                }
            });

        }
    }
}
