/*
 * Shows the MFA code entry screen reached through the "/account/mfa" route and verifies the code
 * as soon as every cell of the lattice field is filled. Sub-user sessions check the code against
 * authToken and hand the token back as an activity result. Main-account sessions check it against
 * hid and announce the outcome on the event bus as "CHECK_MFA_LOGIN". A cache entry under
 * ACCOUNT_MFA_LOCK is written when the screen is built and removed on success or when the header
 * back button is used. The injected fields must be set before onCreate runs initView, which reads
 * them.
 */
package com.alibaba.aliyun.module.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.module.account.AccountConst;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.CheckMfaDeviceCode;
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.SubuserMFACheck;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.utils.ViperConfigUtils;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/account/mfa")
@SPM("a2c3c.10570198")
public class CheckMFAActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Supplies the locally stored OTP accounts and the picker dialog used by the localMFA button.
     */
    @Autowired
    public OtpService otpService;

    /**
     * Used only to log out a main account that leaves through the header back button.
     */
    @Autowired
    public AccountService accountService;

    /**
     * Chooses the whole flow: which verification request is sent, how unbind behaves, and how
     * success and back are reported.
     */
    @Autowired
    public boolean isSubuser;
    /**
     * Sent with the sub-user check and returned in the result intent on success.
     */
    @Autowired
    public String  authToken;

    /**
     * Identifies the main account for both the device-code check and the unbind identity
     * verification.
     */
    @Autowired
    public String hid;

    public LatticeEditText verifyCodeEdit;
    public TextView        changeSmsView;
    public TextView        unbindView;
    public TextView        addMfaView;
    public TextView        teachMeView;
    public RelativeLayout  noMfaLayout;
    public TextView localMfaButton;

    /**
     * Kept so that onDestroy can unregister the same instance that initView registered.
     */
    private BroadcastReceiver loginReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks views up by id, so the layout must be set first.
        setContentView(R.layout.activity_checkmfa);

        initView();
    }

    private void initView() {
        AliyunHeader aliyunHeader = (AliyunHeader) findViewById(R.id.common_header);
        aliyunHeader.setTitle(getString(R.string.mfa_code_title));
        aliyunHeader.showLeft();
        localMfaButton = (TextView)findViewById(R.id.localMFA);
        verifyCodeEdit = (LatticeEditText) findViewById(R.id.et_verify_code);
        noMfaLayout = (RelativeLayout) findViewById(R.id.no_mfa);
        teachMeView = (TextView) findViewById(R.id.teachme);
        addMfaView = (TextView) findViewById(R.id.add_mfa);
        unbindView = (TextView) findViewById(R.id.unbind);
        changeSmsView = (TextView) findViewById(R.id.change_sms);

        teachMeView.setOnClickListener(this);
        addMfaView.setOnClickListener(this);
        changeSmsView.setOnClickListener(this);
        changeSmsView.setVisibility(View.GONE);

        // Because onKeyDown swallows the hardware back key, this button is the only way to leave
        // without verifying.
        aliyunHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is deleted here because neither the cancel branch of setResultAndFinish
                // nor the logout-and-finish branch touches it.
                clearMfaLock(CheckMFAActivity.this);
                //返回之前取消登录
                if (isSubuser) {
                    finishWithAuthResult(CheckMFAActivity.this, false);
                } else {
                    // A main account is logged out, and the screen closes with no result and no
                    // bus message.
                    accountService.logout();
                    finish();
                }
            }
        });

        // Runs once here, and onActivityResult runs it again whenever a started screen returns.
        updateOtpVisibility();

        //子UID调用MFA解绑
        if (isSubuser) {
            unbindView.setText(getString(R.string.mfa_code_sub_unbind));
            // The SMS switch was already hidden above, so it stays hidden in both branches.
            changeSmsView.setVisibility(View.GONE);
        }
        //主UID调用阿里云MFA解绑
        else {
            unbindView.setText(getString(R.string.mfa_code_account_unbind));
            // Only the main account gets a click handler; for a sub-user the unbind text is shown,
            // but tapping it does nothing.
            unbindView.setOnClickListener(this);
        }

        // Registered before any unbind can start, because the identity verification outcome
        // arrives only through this broadcast.
        registerLoginReceiver();

        //监听验证码完整输入
        verifyCodeEdit.setOnTextChangedListener(new LatticeEditText.OnTextChangedListener() {
            @Override
            public void onTextChange(String text) {
            }

            @Override
            public void onFullComplete(final String text) {
                // Receives the full code. Each branch sends one request, and on a false or missing
                // result it shows a failure toast and clears the field so the user can type again.
                if (isSubuser) {
                    //子UID的验证
                    Mercury.getInstance().fetchData(new SubuserMFACheck(text, authToken),
                            Conditions.make(false, false, false),
                            new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(CheckMFAActivity.this, "", getString(R.string.mfa_code_device_check)) {
                                @Override
                                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                                    super.onSuccess(result);
                                    // Success needs a non-null result, a non-null inner result and
                                    // a true booleanValue.
                                    if (result != null && result.result != null && result.result.booleanValue) {
                                        // Returns authToken to the caller through
                                        // setResultAndFinish, which also deletes the lock.
                                        finishWithAuthResult(CheckMFAActivity.this, true);
                                    } else {
                                        AliyunUI.showToast(CheckMFAActivity.this.getString(R.string.mfa_code_failed));
                                        getVerifyCodeEdit(CheckMFAActivity.this).clearText();
                                    }
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                    super.onException(exception);
                                    // The field is also cleared when the request fails with an
                                    // exception, after the base callback has handled it.
                                    getVerifyCodeEdit(CheckMFAActivity.this).clearText();
                                }
                            });
                } else {
                    //主UID的验证
                    Mercury.getInstance().fetchData(new CheckMfaDeviceCode(text,hid),
                            Conditions.make(false, false, false),
                            new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(CheckMFAActivity.this, "", getString(R.string.mfa_code_device_check)) {
                                @Override
                                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                                    super.onSuccess(result);
                                    if (result != null && result.result != null && result.result.booleanValue) {
                                        // Posts result true on the bus, deletes the lock and
                                        // finishes the screen.
                                        notifyLoginResult(CheckMFAActivity.this, true);
                                    } else {
                                        AliyunUI.showToast(CheckMFAActivity.this.getString(R.string.mfa_code_failed));
                                        getVerifyCodeEdit(CheckMFAActivity.this).clearText();
                                    }
                                }
                            });
                }
            }
        });

        // Written last, after all views and listeners are in place.
        saveMfaLock();
    }

    /**
     * Static entry point for broadcastLoginResult, used by the main-account verification callback
     * and by the login receiver.
     */
    public static void notifyLoginResult(CheckMFAActivity activity, boolean result) {
        activity.broadcastLoginResult(result);
    }

    /**
     * Static entry point for setResultAndFinish, used by the sub-user success path and the header
     * back button.
     */
    public static void finishWithAuthResult(CheckMFAActivity activity, boolean result) {
        activity.setResultAndFinish(result);
    }

    /**
     * 判断本地otp的显示
     */
    private void updateOtpVisibility() {
        // A non-empty local OTP account list shows the localMFA shortcut and hides the no-MFA
        // hint; an empty or null list does the reverse.
        if (CollectionUtils.isNotEmpty(otpService.getOtpAccount())) {
            localMfaButton.setVisibility(View.VISIBLE);
            localMfaButton.setOnClickListener(this);
            noMfaLayout.setVisibility(View.GONE);
        } else {
            localMfaButton.setVisibility(View.GONE);
            noMfaLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyCodeEdit, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(),
                0);
    }

    /**
     * 注册登录广播接收
     */
    private void registerLoginReceiver() {
        LoginBroadcastHelper.registerLoginReceiver(this, loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Maps the broadcast action string onto a LoginAction constant. Only the two
                // identity-verification outcomes are handled, and any other action does nothing.
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == null) {
                    return;
                }
                switch (action) {
                    //阿里云通知解绑成功
                    case NOTIFY_IV_SUCCESS:
                        AliyunUI.showNewToast(getString(R.string.mfa_code_account_unbind_success), 1);
                        // A successful unbind verification counts as a passed MFA check and
                        // completes the main-account login the same way a correct code does.
                        notifyLoginResult(CheckMFAActivity.this, true);
                        break;
                    case NOTIFY_IV_FAIL:
                        // On failure only a toast is shown, and the screen stays open.
                        AliyunUI.showNewToast(getString(R.string.mfa_code_account_unbind_fail), 2);
                        break;
                }
            }
        });
    }

    /**
     * 设置返回结果并关闭
     */
    public final void setResultAndFinish(boolean result) {
        // A passed check returns result code 2010 with authToken and deletes the lock. A
        // cancellation returns RESULT_CANCELED with no data and leaves the lock as it is.
        Intent intent = new Intent();
        if (result) {
            intent.putExtra("authToken", authToken);
            setResult(2010, intent);

            deleteMfaLock();
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        finish();
    }

    public final void saveMfaLock() {
        // Stores the string "lock" in the app cache under the MFA lock key; deleteMfaLock removes
        // the same key.
        CacheUtils.app.saveObject(AccountConst.ACCOUNT_MFA_LOCK, "lock");
    }

    public final void deleteMfaLock() {
        CacheUtils.app.deleteObject(AccountConst.ACCOUNT_MFA_LOCK);
    }

    public final void broadcastLoginResult(boolean result) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Both outcomes post the same message with a "result" entry, for example {result=false}.
        // Only true deletes the lock, and both finish the screen.
        if (result) {
            map.put("result", true);
            Bus.getInstance().send(this, new Message("CHECK_MFA_LOGIN", map));

            deleteMfaLock();

            finish();
        } else {
            map.put("result", false);
            Bus.getInstance().send(this, new Message("CHECK_MFA_LOGIN", map));

            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the local OTP shortcut, for example after a device is added on the "/mfa/home"
        // screen started with request code 0x29a (666). Neither the request code nor the result
        // code is checked.
        updateOtpVisibility();
    }

    @Override
    public void onDestroy() {
        // The null check and the reset make sure the receiver is unregistered at most once.
        if (loginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(this, loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be dismissed that way; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.teachme) {
            TrackUtils.count("MFA", "Help");

            // Opens the help page returned by ViperConfigUtils in the web container, passing it as
            // the "url_" string extra.
            ARouter.getInstance().build("/h5/windvane").withString("url_", ViperConfigUtils.getMFAHelpUrl()).navigation(this);

        } else if (id == R.id.add_mfa) {
            TrackUtils.count("MFA", "GoAdd");

            // Started for a result, so that onActivityResult refreshes the OTP shortcut when the
            // user comes back.
            ARouter.getInstance().build("/mfa/home").navigation(this, 0X29a);
        } else if (id == R.id.localMFA) {
            //先显示再隐藏输入法
            toggleSoftInput();

            TrackUtils.count("MFA", "CheckCode");

            // The picked code is written into the field through the private setTextContent method,
            // found by reflection. Lookup or call failures are only printed and leave the field
            // cleared.
            otpService.showOtpListAsDialog(this, new MfaSelectCallback() {
                @Override
                public void onSelect(String result) {
                    try {
                        // Clearing first makes the picked code replace any digits already typed.
                        getVerifyCodeEdit(CheckMFAActivity.this).clearText();
                        Method method = null;
                        method = LatticeEditText.class.getDeclaredMethod("setTextContent", String.class);
                        method.setAccessible(true);

                        method.invoke(getVerifyCodeEdit(CheckMFAActivity.this), result);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                // Closing the picker changes nothing.
                @Override
                public void onCancel() {

                }
            });

        } else if(id == R.id.unbind){
            TrackUtils.count("MFA", "Unbind");

            String token = "h5_close_totp";
            // Starts identity verification for the account given by hid with the fixed
            // "h5_close_totp" token, and the outcome comes back through loginReceiver.
            Login.navToIVWithUserId(this, token,hid);
        }
    }

    /**
     * Static accessor that the callbacks use to reach the code field of the given activity.
     */
    public static LatticeEditText getVerifyCodeEdit(CheckMFAActivity checkMFAActivity) {
        return checkMFAActivity.verifyCodeEdit;
    }

    /**
     * Static form of deleteMfaLock, used by the header back handler.
     */
    public static void clearMfaLock(CheckMFAActivity activity) {
        activity.deleteMfaLock();
    }
}
