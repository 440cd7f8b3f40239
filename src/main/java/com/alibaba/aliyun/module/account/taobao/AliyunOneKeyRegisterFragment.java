/*
 * Extends the SDK's one-key registration fragment with its own layout, navigation to back, login,
 * H5 and mobile-number registration, a row of agreement links, and Alipay and Taobao third-party
 * sign-in buttons. initViews binds the views before calling the parent, then wires the listeners,
 * starts third-party login initialization, and registers a local receiver that finishes the
 * activity on "login_inner_success". A successful initialization sets thirdLoginInitialized, which
 * the Taobao button reads. onDestroy unregisters the receiver. Both third-party buttons and the
 * one-key register button are gated by checkPrivacyAgreed, which shows a toast when the privacy
 * box is unchecked.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.ui.AliUserOneKeyRegisterFragment;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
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

public class AliyunOneKeyRegisterFragment extends AliUserOneKeyRegisterFragment implements View.OnClickListener {

    public View backView;
    public View accountLoginView;
    public View switchMobileRegView;
    public CheckBox privacyCheckBox;
    public View phoneGotoLoginView;
    public View alipayRegisterView, taobaoRegisterView;
    /**
     * Written only by the init success callback and read only by the Taobao click handler; it
     * stays false until that success arrives.
     */
    public boolean thirdLoginInitialized = false;
    public BroadcastReceiver loginSuccessReceiver;
    public TextView agreementLinkView;

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_aliyun_onekey_register;
    }

    @Override
    public void initViews(View rootView) {
        // The subclass views are bound before super.initViews; the background, listeners and
        // receiver are set up only afterwards.
        backView = rootView.findViewById(R.id.back);
        phoneGotoLoginView = rootView.findViewById(R.id.phone_goto_login);
        privacyCheckBox = rootView.findViewById(R.id.privacy_agree);
        accountLoginView = rootView.findViewById(R.id.account_login);
        agreementLinkView = rootView.findViewById(R.id.agreement_link);
        taobaoRegisterView = rootView.findViewById(R.id.taobao_register);
        alipayRegisterView = rootView.findViewById(R.id.alipay_register);
        switchMobileRegView = rootView.findViewById(R.id.switch_mobile_reg);

        super.initViews(rootView);

        // Dark mode uses a drawable background and light mode plain white; onViewCreated repeats
        // the same choice after the parent's view setup.
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
        setupAgreementLinks();
        setupThirdLogin();
        // Any broadcast matching the filter below finishes the hosting activity, closing
        // registration once login has succeeded inside the app; onDestroy unregisters it.
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAttachedActivity.finish();
            }
        };
        LocalBroadcastManager.getInstance(mAttachedActivity)
                .registerReceiver(loginSuccessReceiver, new IntentFilter("login_inner_success"));

        MAccountManager.INSTANCE.registerHavanaLoginFilter(mAttachedActivity.getApplicationContext());
        AES.sendEvent("aliyun-app-reg.sim.page.exp",
                "EXP",
                AEMUtils.INSTANCE.buildRegisterParams("sim_reg", "aliyun_app", "sim_reg2login"));
        // Only a BaseActivity host gets status-bar padding. The listener reapplies the top padding
        // whenever the real height changes, and an initial height of zero or less leaves the
        // padding untouched until then.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            //动态修改沉浸式状态栏高度
            int statusBarHeight = baseActivity.getStatusBarHeight(new BaseActivity.StatusBarListener() {
                @Override
                public void statusBarChange(int realHeight) {
                    mFragmentView.setPadding(0, realHeight, 0, 0);
                }
            });
            if (statusBarHeight > 0) {
                mFragmentView.setPadding(0, statusBarHeight, 0, 0);
            }
            baseActivity.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.body_background));
        }
    }

    private void setupAgreementLinks() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttachedActivity.finish();
            }
        });
        phoneGotoLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the one-key login page, tagged "pageOnekeyLogin", with an empty bundle.
                NavigatorManager.getInstance().navToLoginPage(mAttachedActivity, "pageOnekeyLogin", new Bundle());
            }
        });
        // Account login here opens the H5 registration page rather than a login page.
        accountLoginView.setOnClickListener(this::openH5RegisterPage);
        switchMobileRegView.setOnClickListener(this::onSwitchMobileRegClick);

        // Names and links are parallel lists, so each add to nameList must be paired with one to
        // linkList at the same index. The one-key protocol is inserted third only when both its
        // title and its URL are non-empty, giving service, privacy, protocol, product; otherwise
        // there are three entries.
        List<String> nameList = new ArrayList<String>();
        List<String> linkList = new ArrayList<String>();
        nameList.add(getContext().getString(R.string.service_link));
        linkList.add(AccountUtils.loadServiceUrl());
        nameList.add(getContext().getString(R.string.privacy_link));
        linkList.add(AccountUtils.loadPrivacyUrl());
        if (!TextUtils.isEmpty(mOneKeyProtocolTitle) && !TextUtils.isEmpty(mOneKeyProtocolUrl)) {
            nameList.add(mOneKeyProtocolTitle);
            linkList.add(mOneKeyProtocolUrl);
        }
        nameList.add(getContext().getString(R.string.product_link));
        linkList.add(AccountUtils.loadProductUrl());
        AccountUtils.agreementLink(getContext(), agreementLinkView, nameList, linkList);
    }

    private void openH5RegisterPage(View v) {
        NavigatorManager.getInstance().navToRegisterPage(mAttachedActivity,
                "h5Reg",
                new Bundle());
    }

    /**
     * 显示手机注册页面
     */
    private void onSwitchMobileRegClick(View v) {
        // Records the "OtherNumbers" control before switching to the mobile registration page.
        addControl("OtherNumbers");
        switchToMobileRegPage();
    }

    private void setupThirdLogin() {
        // Success sets thirdLoginInitialized. Failure does nothing, so the flag stays false.
        AccountUtils.initThirdLogin(mAttachedActivity, new InitResultCallback() {
            @Override
            public void onSuccess() {
                thirdLoginInitialized = true;
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });

        alipayRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPrivacyAgreed()) {
                    return;
                }
                // Any exception from the Alipay sign-in is reported as a network error, through a
                // local NETWORK_ERROR broadcast and a long toast. The click is counted whether or
                // not sign-in succeeded.
                try {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, getActivity());
                    AEMUtils.INSTANCE.alipayEvent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Intent networkError = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext());
                    lbm.sendBroadcast(networkError);

                    Toast.makeText(DataProviderFactory.getApplicationContext(),
                            getString(R.string.network_error),
                            Toast.LENGTH_LONG)
                            .show();
                }
                TrackUtils.count("Register", "Alipay");
            }
        });

        taobaoRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPrivacyAgreed()) {
                    return;
                }
                try {
                    // Unlike Alipay, Taobao sign-in waits until third-party initialization has
                    // reported success. Until then the button only shows an init-error toast. The
                    // click count still runs either way.
                    if (thirdLoginInitialized) {
                        SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, getActivity());
                        AEMUtils.INSTANCE.taobaoEvent();
                    } else {
                        Toast.makeText(DataProviderFactory.getApplicationContext(),
                                getString(R.string.init_error),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception ex) {
                }
                TrackUtils.count("Register", "Taobao");
            }
        });
    }

    /**
     * Returns the privacy checkbox state and shows the agreement tip toast when the box is
     * unchecked.
     */
    private boolean checkPrivacyAgreed() {
        boolean privacyAgreed = privacyCheckBox.isChecked();
        if (!privacyAgreed) {
            AliyunUI.showToast(getString(R.string.privacy_agree_tip));
        }
        return privacyAgreed;
    }

    @Override
    public void onClick(View v) {
        // Only the one-key register button is gated on privacy agreement. Any other id, and the
        // agreed case, fall through to the parent's handler.
        if (v.getId() == R.id.aliuser_onekey_reg_btn) {
            if (!checkPrivacyAgreed()) {
                return;
            }
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtils.count("Register", "OneKeyRegister");
        // Sets the shared tracking field to register type 2 for the events that follow on this
        // page.
        EventTrackingUtils.REGISTER_TYPE = 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initViews, after the parent's own teardown.
        LocalBroadcastManager.getInstance(mAttachedActivity).unregisterReceiver(loginSuccessReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
    }

    @Override
    public void switchToMobileRegPage() {
        // Does nothing once the fragment is detached. Otherwise it forwards the parent's protocol
        // checkbox state as the "check" extra, which is omitted when mProtocolCB is null. It casts
        // the host to AliUserRegisterActivity, so it must run inside that activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        if (mProtocolCB != null) {
            intent.putExtra("check", mProtocolCB.isChecked());
        }
        ((AliUserRegisterActivity) getActivity()).gotoMobileRegFragment(intent);
    }

}
