/*
 * Provides a one-key (SIM) login screen on top of the AliUser OneKeyLoginFragment. It adds close,
 * register, SMS-login, password-login, RAM sub-user, Taobao and Alipay entries. initViews binds
 * the extra views, runs the parent setup, resolves SubUserService through ARouter, sets a
 * dark-mode background, wires the third-party, RAM and other listeners, and registers a local
 * receiver that finishes the activity on "login_inner_success". It also records exposure events,
 * and onDestroy unregisters the receiver. The privacy checkbox enables the one-key button and
 * gates the one-key, RAM and third-party actions through verifyPrivacyAgreed. onOneKeyLogin fills
 * the trace and source fields of loginParam before starting mLoginPresenter.login, and
 * showLoginErrorDialog offers a switch to recommended login.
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
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.OneKeyLoginFragment;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.utils.EventTrackingUtils;
import com.ali.user.open.core.callback.InitResultCallback;
import com.alibaba.aes.AES;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.module.account.MAccountManager;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.utils.AEMUtils;
import com.alibaba.aliyun.module.account.utils.PermissionUtils;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunOneKeyLoginFragment extends OneKeyLoginFragment implements View.OnClickListener {

    public View closeButton;
    public View gotoRegisterButton;
    public View phoneNumberEditView;
    public TextView agreementLinkView;
    public CheckBox privacyAgreeCheckBox;
    public View accountLoginView;
    public View ramLoginView;
    public View taobaoLoginView;
    public View alipayLoginView;

    /**
     * Created in initViews and unregistered in onDestroy; the two must stay paired on the same
     * instance.
     */
    public BroadcastReceiver loginSuccessReceiver;

    /**
     * Set only by the initThirdLogin success callback; while it is false, Taobao clicks show the
     * init_error toast.
     */
    public boolean thirdLoginReady = false;

    /**
     * Resolved through ARouter in initViews; the RAM login entry calls login() on it.
     */
    public SubUserService subUserService;

    public PermissionUtils permissionUtils = null;
    /**
     * Holds the dialog from the last showLoginErrorDialog call, and is passed back into
     * CommonDialog.create on the next call.
     */
    public CommonDialog commonDialog;

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_aliyun_onekey_login;
    }

    @Override
    public void initViews(View parent) {
        // Every id looked up here must exist in fragment_aliyun_onekey_login; a null view would
        // make the listener setup below throw NullPointerException.
        closeButton = parent.findViewById(R.id.close);
        gotoRegisterButton = parent.findViewById(R.id.phone_goto_register);
        phoneNumberEditView = parent.findViewById(R.id.phone_number_edit);
        agreementLinkView = (TextView) parent.findViewById(R.id.agreement_link);
        privacyAgreeCheckBox = (CheckBox) parent.findViewById(R.id.privacy_agree);
        accountLoginView = parent.findViewById(R.id.account_login);
        ramLoginView = parent.findViewById(R.id.ram_login);
        taobaoLoginView = parent.findViewById(R.id.taobao_login);
        alipayLoginView = parent.findViewById(R.id.alipay_login);

        // Parent setup runs first; the steps below use the inherited mFragmentView,
        // mAttachedActivity and, in initClickListeners, mProtocolTitle and mProtocolUrl.
        super.initViews(parent);

        // The service must be resolved before any RAM click, because bindRamLogin's handler calls
        // it with no null check.
        subUserService = ARouter.getInstance().navigation(SubUserService.class);

        //暗黑模式切换
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }

        initThirdLoginButtons();
        bindRamLogin();
        initClickListeners();

        // Finishes the hosting activity on any matching local broadcast, without reading the
        // intent.
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAttachedActivity.finish();
            }
        };

        LocalBroadcastManager.getInstance(mAttachedActivity).registerReceiver(loginSuccessReceiver, new IntentFilter("login_inner_success"));

        //注册海神登录过滤
        MAccountManager.INSTANCE.registerHavanaLoginFilter(mAttachedActivity.getApplicationContext());

        //记录展现
        TrackUtils.count("Login", "OneKeyLogin");
        //AES：一键登录模式的展现
        AES.sendEvent("aliyun-app-login.sim.page.exp", "EXP",
                AEMUtils.INSTANCE.buildLoginParams("sim_login", "aliyun_app", "sim_login2reg", "aliyun_app"));

        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // A positive returned height becomes top padding at once; the listener reapplies it
            // when the status bar height changes later.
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
    }

    @Override
    public void onCheckLogin(int checkCode) {
        // The check code is forwarded to doRealAction unchanged.
        doRealAction(checkCode);
    }

    @Override
    public void onClick(View view) {
        // Only the one-key login button is gated here; every other id goes straight to the parent
        // handler.
        if (view.getId() == R.id.aliuser_onekey_login_btn && !verifyPrivacyAgreed()) {
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared static also set by the register fragment (to 3); the fragment created most
        // recently decides its value.
        EventTrackingUtils.REGISTER_TYPE = 7;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initViews.
        LocalBroadcastManager.getInstance(mAttachedActivity).unregisterReceiver(loginSuccessReceiver);
    }

    @Override
    public void onOneKeyLogin() {
        // Marks this as a non-SMS login before the request starts.
        isSendSms = false;

        // The trace id is built from "oneKeyLogin" and the page name, then copied into the
        // tracking map as sdkTraceId; the "" + prefix turns a null id into the string "null"
        // rather than a null value.
        loginParam.traceId = ApiReferer.generateTraceId("oneKeyLogin", getPageName());
        loginParam.loginSourceType = "oneKeyLogin";
        loginParam.loginSourcePage = getPageName();
        loginParam.loginSourceSpm = getPageSpm();

        Map<String, String> param = new HashMap<>();
        param.put("sdkTraceId", "" + loginParam.traceId);
        UserTrackAdapter.control(getPageName(), getPageSpm(), "loginAction", "", "simLogin", param);

        // The presenter is called only after loginParam carries the trace and source values.
        mLoginPresenter.login();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The token check runs before the background is set, once the view exists.
        AccountUtils.checkToken(this);

        //暗黑模式切换
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
    }

    /**
     * 一键登录的错误提示
     */
    public final void showLoginErrorDialog() {
        // The message dialog has cancel and OK labels. The overridden right-button handler runs
        // the base handling, then switches to recommended login.
        commonDialog = CommonDialog.create(mAttachedActivity, commonDialog, null, getString(R.string.mobile_login_error_tip), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                super.buttonRClick();

                switchToRecommendLogin();
            }
        });

        // A Throwable from show() is caught and ignored, so this method does not throw when the
        // dialog cannot be displayed.
        if (commonDialog != null) {
            try {
                commonDialog.show();
            } catch (Throwable e) {

            }
        }
    }

    private void initClickListeners() {
        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Close goes through onBackPressed, while the register screen calls finish
                        // directly.
                        mAttachedActivity.onBackPressed();
                    }
                }
        );
        gotoRegisterButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Register, SMS-login and password-login navigation all pass
                        // mUserLoginActivity and an empty bundle.
                        NavigatorManager.getInstance().navToRegisterPage(mUserLoginActivity, "pageOnekeyReg", new Bundle());
                    }
                }
        );
        privacyAgreeCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // The one-key button's enabled state follows the checkbox on every change.
                        // The initial state is not set here, so it keeps whatever the parent or
                        // layout gave it until the first toggle.
                        mOneKeyLoginButton.setEnabled(checked);
                    }
                }
        );
        phoneNumberEditView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the phone-number area opens the SMS login page instead of
                        // editing in place.
                        NavigatorManager.getInstance().navToLoginPage(mUserLoginActivity, "pageSmsLogin", new Bundle());
                    }
                }
        );
        accountLoginView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigatorManager.getInstance().navToLoginPage(mUserLoginActivity, "pagePwdLogin", new Bundle());
                    }
                }
        );

        // The text and link lists are parallel by index. The optional protocol entry goes between
        // privacy and product only when both its title and URL are non-empty. With a title but an
        // empty URL, the list keeps three entries; with both set, it has four.
        List<String> agreementTextList = new ArrayList<>();
        List<String> agreementLinkList = new ArrayList<>();
        agreementTextList.add(getContext().getString(R.string.service_link));
        agreementLinkList.add(AccountUtils.loadServiceUrl());
        agreementTextList.add(getContext().getString(R.string.privacy_link));
        agreementLinkList.add(AccountUtils.loadPrivacyUrl());
        if (!TextUtils.isEmpty(mProtocolTitle) && !TextUtils.isEmpty(mProtocolUrl)) {
            agreementTextList.add(mProtocolTitle);
            agreementLinkList.add(mProtocolUrl);
        }
        agreementTextList.add(getContext().getString(R.string.product_link));
        agreementLinkList.add(AccountUtils.loadProductUrl());
        AccountUtils.agreementLink(getContext(), agreementLinkView, agreementTextList, agreementLinkList);
    }

    private void bindRamLogin() {
        ramLoginView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No RAM login and no count happen while the privacy box is unchecked.
                        if (!verifyPrivacyAgreed())
                            return;
                        subUserService.login();
                        TrackUtils.count("Login", "RAMLogin");
                    }
                }
        );
    }

    private void initThirdLoginButtons() {
        // thirdLoginReady becomes true only through onSuccess; onFailure leaves Taobao disabled
        // for this view.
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
        alipayLoginView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!verifyPrivacyAgreed())
                            return;
                        // If signIn or the analytics call throws, a local NETWORK_ERROR broadcast
                        // and a network_error toast follow. The click is counted in every case
                        // that passes the privacy check.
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
        taobaoLoginView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!verifyPrivacyAgreed()) {
                            return;
                        }
                        try {
                            // Taobao sign-in is tried only after third-party initialization
                            // succeeded; otherwise the init_error toast is shown.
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
     * Returns the checkbox state and shows the privacy tip toast when it is unchecked; every gated
     * action calls this first.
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
