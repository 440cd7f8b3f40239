/*
 * Lets the user either set up web login for a RAM user being created, or set or reset the login
 * password of an existing user, all in one screen driven by the extras passed through launch.
 * onCreate reads the user, the profile and the creating flag, binds the views, starts the password
 * policy fetch and wires the listeners. The two password fields and the reset switch write into
 * the shared loginProfile, and OK is enabled only while both fields match. On OK the password is
 * checked against passwordPolicy if it has arrived; creating mode then hands the profile back over
 * the Bus, while the other modes call updateLoginProfile or createLoginProfile, which post a
 * refresh message and finish on success.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.ram.entity.RamLoginProfile;
import com.alibaba.aliyun.ram.entity.RamPasswordPolicy;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.CreateLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetPasswordPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UpdateLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.CreateLoginProfileResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetPasswordPolicyResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.regex.Pattern;

public class RamSettingLoginProfileActivity extends AliyunBaseActivity {

    /**
     * Profile being edited: the text watchers write its password and resetSwitch writes its
     * passwordResetRequired. In creating mode it is null while the web switch is off and is
     * replaced with a fresh RamLoginProfile each time the switch is turned on; in edit mode
     * onCreate makes it non-null.
     */
    public RamLoginProfile loginProfile;
    public RamUser user;
    /**
     * True when launched to configure web login for a user being created; OK then passes the
     * profile back over the Bus instead of calling an API.
     */
    public boolean creating;
    /**
     * Only read when creating is false: true when an existing profile was passed, so OK calls
     * updateLoginProfile; false makes OK call createLoginProfile.
     */
    public boolean updating;
    public TextView cancelButton;
    public TextView okButton;
    public TextView titleView;
    public InputFiveLayout webSwitch;
    public LinearLayout webLayout;
    public EditText passwordInput;
    public EditText repeatInput;
    public InputFiveLayout resetSwitch;
    public ImageView passwordEye;
    public ImageView repeatEye;
    /**
     * Input type given to both password fields at start; each eye toggle compares the field's
     * current type with exactly this value to decide whether the field is currently hidden.
     */
    public int hiddenInputType = 129;
    /**
     * Stays null until loadPasswordPolicy succeeds with a policy; while it is null, OK skips every
     * policy check.
     */
    public RamPasswordPolicy passwordPolicy = null;

    /**
     * Starts this screen with the user, the current login profile (which may be null) and the
     * mode; the extra keys must match the ones read in onCreate.
     */
    public static void launch(Activity context, RamUser user, RamLoginProfile loginProfile, boolean creating) {
        Intent intent = new Intent(context, RamSettingLoginProfileActivity.class);
        intent.putExtra("user_", user);
        intent.putExtra("create_", creating);
        intent.putExtra("profile_", loginProfile);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, onCreate returns before setting the content view or wiring anything.
        if (intent == null) {
            return;
        }
        user = intent.getParcelableExtra("user_");
        loginProfile = intent.getParcelableExtra("profile_");
        creating = intent.getBooleanExtra("create_", false);
        setContentView(R.layout.activity_ram_setting_login_profile);

        cancelButton = (TextView) findViewById(R.id.cancel);
        okButton = (TextView) findViewById(R.id.ok);
        titleView = (TextView) findViewById(R.id.title);
        webSwitch = (InputFiveLayout) findViewById(R.id.web_switch);
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordEye = (ImageView) findViewById(R.id.password_eye);
        repeatInput = (EditText) findViewById(R.id.repeat);
        repeatEye = (ImageView) findViewById(R.id.repeat_eye);
        resetSwitch = (InputFiveLayout) findViewById(R.id.reset);

        // Edit mode needs a user name for the API calls, while creating does not. On missing data
        // the form is disabled and onCreate returns before any listener is attached, so Back falls
        // through to the default because cancelButton has no click listener.
        if (user == null || (!creating && TextUtils.isEmpty(user.userName))) {
            okButton.setEnabled(false);
            passwordInput.setEnabled(false);
            repeatInput.setEnabled(false);
            AliyunUI.showNewToast(getString(R.string.ram_data_error), 2);
            return;
        }
        //读取用户密码策略配置
        loadPasswordPolicy();

        //是否显示密码
        passwordInput.setInputType(hiddenInputType);
        repeatInput.setInputType(hiddenInputType);
        // Switches the password field between the hidden type and a visible-password type and
        // swaps the icon to match; the repeat field has its own independent toggle below.
        passwordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordInput.getInputType() == hiddenInputType) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEye.setImageResource(R.drawable.ic_hide_password);
                } else {
                    passwordInput.setInputType(hiddenInputType);
                    passwordEye.setImageResource(R.drawable.ic_show_password);
                }
            }
        });
        repeatEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repeatInput.getInputType() == hiddenInputType) {
                    repeatInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    repeatEye.setImageResource(R.drawable.ic_hide_password);
                } else {
                    repeatInput.setInputType(hiddenInputType);
                    repeatEye.setImageResource(R.drawable.ic_show_password);
                }
            }
        });

        // OK starts disabled and is enabled only by the text watchers once both fields hold equal
        // text.
        okButton.setEnabled(false);
        if (creating) {
            //创建用户，设置WEB登录
            titleView.setText(R.string.ram_web_login);
            webSwitch.setVisibility(View.VISIBLE);
            // A null profile means web login is off for the new user; a passed-in profile restores
            // both fields and the reset switch from earlier input.
            if (loginProfile == null) {
                //关闭状态
                webSwitch.setChecked(false);
                webLayout.setVisibility(View.INVISIBLE);
            } else {
                //打开状态
                webSwitch.setChecked(true);
                webLayout.setVisibility(View.VISIBLE);
                passwordInput.setText(loginProfile.password);
                repeatInput.setText(loginProfile.password);
                resetSwitch.setChecked(loginProfile.passwordResetRequired);
            }
            webSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Turning the switch on discards earlier values by creating a new profile and
                    // filling the fields from its defaults. Turning it off sets loginProfile to
                    // null, which OK then hands back in the bundle.
                    if (checked) {
                        webLayout.setVisibility(View.VISIBLE);
                        loginProfile = new RamLoginProfile();
                        passwordInput.setText(loginProfile.password);
                        repeatInput.setText(loginProfile.password);
                        resetSwitch.setChecked(loginProfile.passwordResetRequired);
                        return;
                    }
                    webLayout.setVisibility(View.INVISIBLE);
                    loginProfile = null;
                }
            });
        } else {
            //更新用户，修改WEB登录密码
            webSwitch.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            // A passed profile means the user already has web login, so the screen resets the
            // password; otherwise it sets a first password on a new profile.
            if (loginProfile != null) {
                updating = true;
                resetSwitch.setChecked(loginProfile.passwordResetRequired);
                titleView.setText(getString(R.string.ram_reset_password));
            } else {
                updating = false;
                titleView.setText(getString(R.string.ram_setting_password));
                loginProfile = new RamLoginProfile();
                resetSwitch.setChecked(loginProfile.passwordResetRequired);
            }
        }
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares this field with the repeat field on every edit, and only on a match
                // copies the text into loginProfile and enables OK. Example: typing "Ab1" here
                // while the repeat field holds "Ab" disables OK and leaves loginProfile.password
                // at its previous value.
                String password = editable.toString();
                String repeatPassword = repeatInput.getText().toString();
                if (password.equals(repeatPassword)) {
                    loginProfile.password = editable.toString();
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
        repeatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the watcher above, triggered from the repeat field, so whichever field
                // was edited last decides the button state and the stored password.
                String password = editable.toString();
                String newPassword = passwordInput.getText().toString();
                if (password.equals(newPassword)) {
                    okButton.setEnabled(true);
                    loginProfile.password = editable.toString();
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
        resetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Keeps the reset flag in the profile in step with the switch, so OK sends the
                // switch's last state.
                loginProfile.passwordResetRequired = checked;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells Bus listeners that no refresh is needed before closing; Back also ends up
                // here through onBackPressed.
                Message msg = new Message("ram_not_refresh_user_login_profile", null, null);
                Bus.getInstance().send(RamSettingLoginProfileActivity.this, msg);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: length, digit, uppercase, lowercase, symbol. They stop
                // at the first failure and show its own toast. Each pattern is applied with
                // matches(), so the leading and trailing .* turn it into a contains-check. Example
                // with a minimum length of 8 and digits required: "Abcdefg" fails on length, and
                // "Abcdefgh" passes length but fails the digit check.
                if (passwordPolicy != null) {
                    //用户设置密码项校验
                    if (loginProfile.password.length() < passwordPolicy.MinimumPasswordLength) {
                        AliyunUI.showNewToast(getString(R.string.ram_setting_passwd_length_fail), 2);
                        return;
                    }
                    if (passwordPolicy.RequireNumbers) {
                        String numbers = ".*\\d.*";
                        if (!Pattern.compile(numbers).matcher(loginProfile.password).matches()) {
                            AliyunUI.showNewToast(getString(R.string.ram_setting_passwd_number_fail), 2);
                            return;
                        }
                    }
                    if (passwordPolicy.RequireUppercaseCharacters) {
                        String upperCase = ".*[A-Z].*";
                        if (!Pattern.compile(upperCase).matcher(loginProfile.password).matches()) {
                            AliyunUI.showNewToast(getString(R.string.ram_setting_passwd_upcase_fail), 2);
                            return;
                        }
                    }
                    if (passwordPolicy.RequireLowercaseCharacters) {
                        String lowCase = ".*[a-z].*";
                        if (!Pattern.compile(lowCase).matcher(loginProfile.password).matches()) {
                            AliyunUI.showNewToast(getString(R.string.ram_setting_passwd_lowcase_fail), 2);
                            return;
                        }
                    }
                    if (passwordPolicy.RequireSymbols) {
                        // The character class lists the accepted punctuation, so a password whose
                        // only non-alphanumeric characters are, for example, spaces or underscores
                        // fails here.
                        String symbol = ".*[`~!#@$%^&*\\-+=|:;'<>,.?/\\[\\]\\(\\)\\{\\}].*";
                        if (!Pattern.compile(symbol).matcher(loginProfile.password).matches()) {
                            AliyunUI.showNewToast(getString(R.string.ram_setting_passwd_symbol_fail), 2);
                            return;
                        }
                    }
                }

                // Creating mode makes no request and sends the profile to Bus listeners under
                // profile_. The other two modes send userName with the password and the reset
                // flag, passing null for mfaBindRequired.
                if (creating) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("profile_", loginProfile);
                    Message msg = new Message("ram_refresh_user_login_profile", null, bundle);
                    Bus.getInstance().send(RamSettingLoginProfileActivity.this, msg);
                    finish();
                } else if (updating) {
                    updateLoginProfile(user.userName, loginProfile.password, loginProfile.passwordResetRequired, null);
                } else {
                    createLoginProfile(user.userName, loginProfile.password, loginProfile.passwordResetRequired, null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back runs the cancel listener so the no-refresh message is sent; super is called only
        // when the button is missing or has no listener attached.
        if (cancelButton == null || !cancelButton.performClick()) {
            super.onBackPressed();
        }
    }

    /**
     * ram_user_request:UpdateLoginProfile 修改用户登录密码
     */
    public final void updateLoginProfile(String userName, String pwd, Boolean isResetPassword, Boolean mfaBindRequired) {
        // Builds a OneConsole request from the UpdateLoginProfile parameters and fetches it
        // through Mercury, with a DefaultCallback that is given the waiting message string.
        UpdateLoginProfile param = new UpdateLoginProfile(userName, pwd, isResetPassword, mfaBindRequired);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(param.product(),
                param.apiName(),
                null,
                param.buildJsonParams());
        Mercury.getInstance().fetchData(request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this, null, getString(R.string.msg_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Shows the exception message and leaves the screen open so the user can
                        // try again.
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                        super.onSuccess(result);
                        // The update counts as successful only when the response carries a
                        // non-empty requestId; anything else shows the failure toast and keeps the
                        // screen open.
                        if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                            AliyunUI.showNewToast(getString(R.string.ram_reset_password_fail), 2);
                            return;
                        }
                        //返回用户
                        AliyunUI.showNewToast(getString(R.string.ram_reset_password_success), 1);
                        // Sends the refresh message with no bundle, unlike creating mode, and then
                        // closes.
                        Bus.getInstance().send(RamSettingLoginProfileActivity.this,
                                new Message("ram_refresh_user_login_profile", null));
                        finish();
                    }
                });
    }

    /**
     * ram_user_request:CreateLoginProfile 为用户创建登录配置
     */
    public final void createLoginProfile(String userName, String pwd, Boolean isResetPassword, Boolean mfaBindRequired) {
        // Same request flow as updateLoginProfile but built from CreateLoginProfile, and the
        // response type is CreateLoginProfileResult.
        CreateLoginProfile param = new CreateLoginProfile(userName, pwd, isResetPassword, mfaBindRequired);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(param.product(),
                param.apiName(),
                null,
                param.buildJsonParams());
        Mercury.getInstance().fetchData(request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CreateLoginProfileResult>>(this,
                        null,
                        getString(R.string.msg_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CreateLoginProfileResult> result) {
                        // Unlike the update path, the result is not inspected, so any success
                        // callback shows the success toast, posts the refresh message and closes.
                        super.onSuccess(result);
                        //返回用户
                        AliyunUI.showNewToast(getString(R.string.ram_web_setting_success), 1);
                        Bus.getInstance().send(RamSettingLoginProfileActivity.this,
                                new Message("ram_refresh_user_login_profile", null));
                        finish();
                    }
                });
    }

    /**
     * ram_user_request:GetPasswordPolicy 读取用户密码策略
     */
    public final void loadPasswordPolicy() {
        // Fetched with a plain GenericsCallback, which is given no waiting message and shows no
        // toast. Failures and exceptions only call super, leaving passwordPolicy unchanged.
        GetPasswordPolicy param = new GetPasswordPolicy();
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(param.product(),
                param.apiName(),
                null,
                param.buildJsonParams());
        Mercury.getInstance().fetchData(request,
                new GenericsCallback<CommonOneConsoleResult<GetPasswordPolicyResult>>() {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onFail(Object exception) {
                        super.onFail(exception);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<GetPasswordPolicyResult> result) {
                        super.onSuccess(result);
                        // Only a response that carries a policy replaces the stored value; a
                        // response with missing data keeps the previous one.
                        if (result != null && result.data != null && result.data.passwordPolicy != null) {
                            passwordPolicy = result.data.passwordPolicy;
                        }
                    }
                });
    }

}
