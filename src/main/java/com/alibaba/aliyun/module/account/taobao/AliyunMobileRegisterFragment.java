/*
 * Provides a phone-number registration screen on top of the AliUser mobile register fragment,
 * adding a close button, a link to password login, an H5 account-registration entry, and Alipay
 * and Taobao sign-in entries. initViews binds the extra views, runs the parent setup, picks a
 * background by dark mode, wires listeners and starts third-party initialization, whose success
 * callback sets thirdLoginReady. It also registers a local receiver that finishes the activity on
 * "login_inner_success"; onDestroy unregisters it. The privacy checkbox gates the register button
 * and both third-party entries through verifyPrivacyAgreed. checkRegAble enables the send-code and
 * register buttons from the field contents and sends the phone-focus analytics event at most once
 * after each initViews.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.ali.user.mobile.utils.EventTrackingUtils;
import com.ali.user.open.core.callback.InitResultCallback;
import com.alibaba.aes.AES;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.module.account.MAccountManager;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.utils.AEMUtils;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.android.utils.app.TrackUtils;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.ArrayList;
import java.util.List;

public class AliyunMobileRegisterFragment extends AliUserMobileRegisterFragment implements View.OnClickListener {

    public View closeButton;
    public View gotoLoginButton;
    public TextView agreementLinkView;
    public CheckBox privacyAgreeCheckBox;
    public View accountRegisterView;
    public View taobaoRegisterView;
    public View alipayRegisterView;
    /**
     * Created in initViews and unregistered in onDestroy, so those two calls must stay paired on
     * the same instance.
     */
    public BroadcastReceiver loginSuccessReceiver;

    /**
     * Stays false until the initThirdLogin callback reports success; onFailure leaves it false.
     * Only the Taobao entry checks it.
     */
    public boolean thirdLoginReady = false;
    /**
     * Guards the phone-focus event in checkRegAble so it fires once; initViews resets it to false.
     */
    public boolean smsFocusTracked = false;

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_aliyun_mobile_register;
    }

    @Override
    public void initViews(View parent) {
        // The layout must contain every id looked up here; findViewById returns null for a missing
        // id, and the setOnClickListener calls later would then throw NullPointerException.
        closeButton = parent.findViewById(R.id.close);
        gotoLoginButton = parent.findViewById(R.id.goto_login);
        agreementLinkView = (TextView) parent.findViewById(R.id.agreement_link);
        privacyAgreeCheckBox = (CheckBox) parent.findViewById(R.id.privacy_agree);
        accountRegisterView = parent.findViewById(R.id.account_register);
        taobaoRegisterView = parent.findViewById(R.id.taobao_register);
        alipayRegisterView = parent.findViewById(R.id.alipay_register);

        // Parent setup runs before the background, listener and receiver steps below, which use
        // the inherited mFragmentView and mAttachedActivity.
        super.initViews(parent);

        // Dark mode gets the drawable background and light mode plain white; onViewCreated repeats
        // the same choice.
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
        initClickListeners();
        initThirdLoginButtons();

        // Finishes the hosting activity on any matching broadcast, without reading the intent.
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAttachedActivity.finish();
            }
        };
        LocalBroadcastManager.getInstance(mAttachedActivity).registerReceiver(loginSuccessReceiver, new IntentFilter("login_inner_success"));

        //注册海神登录过滤
        MAccountManager.INSTANCE.registerHavanaLoginFilter(mAttachedActivity.getApplicationContext());
    if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // A positive returned height is applied as top padding at once; the listener applies
            // the padding again whenever the height changes later, so content stays below the
            // status bar.
            int statusBarHeight = baseActivity.getStatusBarHeight(
                    new BaseActivity.StatusBarListener() {
                        @Override
                        public void statusBarChange(int statusBarHeight) {
                            mFragmentView.setPadding(0, statusBarHeight, 0, 0);
                        }
                    }
            );
            if (statusBarHeight > 0) {
                mFragmentView.setPadding(0, statusBarHeight, 0, 0);
            }
            baseActivity.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.body_background));
        }
        //重置短信号码键入的埋点状态
        smsFocusTracked = false;
    }

    @Override
    public void onCheckLogin(int checkCode) {
        // The check code is passed straight to doRealAction with no extra handling.
        doRealAction(checkCode);
    }

    @Override
    public void onClick(View view) {
        // Only the register button is gated on the privacy checkbox; clicks on any other id go
        // straight to the parent handler.
        if (view.getId() == R.id.aliuser_register_reg_btn && !verifyPrivacyAgreed()) {
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtils.count("Register", "MobileRegister");
        // REGISTER_TYPE is a shared static. The one-key login fragment sets it to 7, so the
        // fragment created most recently decides its value.
        EventTrackingUtils.REGISTER_TYPE = 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initViews.
        LocalBroadcastManager.getInstance(mAttachedActivity).unregisterReceiver(loginSuccessReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //暗黑模式切换
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
    }

    @Override
    public void checkRegAble(EditText et) {
        // The send-code button is re-evaluated only when the mobile field changed. It is enabled
        // for a non-empty number with no countdown running, so it stays disabled during a
        // countdown even after a number is typed.
        if (et.getId() == R.id.aliuser_register_mobile_et) {
            if (!TextUtils.isEmpty(mMobileET.getText().toString()) && !mSendSMSCodeBtn.isCountDowning())
                mSendSMSCodeBtn.setEnabled(true);
            else
                mSendSMSCodeBtn.setEnabled(false);
        }
        String smsCode = mSMSCodeET.getText().toString();
        // The register button needs a non-empty mobile number and an SMS code of at least four
        // characters; "123" keeps it disabled and "1234" enables it.
        if (!TextUtils.isEmpty(mMobileET.getText().toString()) && !TextUtils.isEmpty(smsCode) && smsCode.length() >= 4)
            mRegBtn.setEnabled(true);
        else
            mRegBtn.setEnabled(false);

        //AES：短信号码键入
        if(!smsFocusTracked){
            AES.sendEvent("aliyun-app-reg.sms.phone.focus", "CLK",
                    AEMUtils.INSTANCE.buildRegisterParams("mobile_reg", "aliyun_app", "sms_reg2login"));
            smsFocusTracked = true;
        }
    }

    private void initClickListeners() {
        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAttachedActivity.finish();
                    }
                }
        );
        gotoLoginButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the password-login page with an empty bundle.
                        NavigatorManager.getInstance().navToLoginPage(mAttachedActivity, "pagePwdLogin", new Bundle());
                    }
                }
        );
        accountRegisterView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the H5 registration page with an empty bundle.
                        NavigatorManager.getInstance().navToRegisterPage(mAttachedActivity, "h5Reg", new Bundle());
                    }
                }
        );
        // The two lists are parallel: the text at index i is linked to the URL at index i, so
        // entries must be added in pairs and in the same order (service, privacy, product).
        List<String> agreementTextList = new ArrayList<>();
        List<String> agreementLinkList = new ArrayList<>();
        agreementTextList.add(getContext().getString(R.string.service_link));
        agreementLinkList.add(AccountUtils.loadServiceUrl());
        agreementTextList.add(getContext().getString(R.string.privacy_link));
        agreementLinkList.add(AccountUtils.loadPrivacyUrl());
        agreementTextList.add(getContext().getString(R.string.product_link));
        agreementLinkList.add(AccountUtils.loadProductUrl());
        AccountUtils.agreementLink(getContext(), agreementLinkView, agreementTextList, agreementLinkList);
    }

    private void initThirdLoginButtons() {
        // thirdLoginReady becomes true only through onSuccess, so Taobao clicks before that point
        // show the init_error toast.
        AccountUtils.initThirdLogin(mAttachedActivity, new InitResultCallback() {

            @Override
            public void onSuccess() {
                thirdLoginReady = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // do nothing
            }
        });
        alipayRegisterView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing is sent or counted when the privacy box is unchecked.
                        if (!verifyPrivacyAgreed())
                            return;
                        // If signIn or the analytics call throws, a local NETWORK_ERROR broadcast
                        // is sent and a network_error toast is shown. The click count below is
                        // recorded either way.
                        try {
                            SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, getActivity());
                            //AES：第三方登录点击
                            AEMUtils.INSTANCE.alipayEvent();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent success = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(success);
                            Toast.makeText(DataProviderFactory.getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                        TrackUtils.count("Login", "Alipay");
                    }
                }
        );
        taobaoRegisterView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!verifyPrivacyAgreed()) {
                            return;
                        }
                        try {
                            // Unlike Alipay, Taobao sign-in waits for third-party initialization
                            // to succeed.
                            if (thirdLoginReady) {
                                SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, getActivity());
                                AEMUtils.INSTANCE.taobaoEvent();
                            } else {
                                Toast.makeText(DataProviderFactory.getApplicationContext(), getString(R.string.init_error), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                        TrackUtils.count("Login", "Taobao");
                    }
                }
        );
    }

    /**
     * Returns the checkbox state and shows the privacy tip toast whenever the box is unchecked.
     */
    private boolean verifyPrivacyAgreed() {
        if (privacyAgreeCheckBox.isChecked()) {
            return true;
        } else {
            AliyunUI.showToast(getString(R.string.privacy_agree_tip));
            return false;
        }
    }
}
