/*
 * A phone-number SMS login screen that adds privacy-consent gating, a dropdown of previously used
 * phone numbers, and entry points for RAM sub-user, Alipay and Taobao login on top of the
 * inherited mobile login fragment. initViews binds the extra views, then wires the listeners and
 * registers two local broadcast receivers; onDestroy unregisters them. The login-success broadcast
 * stores the typed number in AccountHistoryCache and finishes the activity. The next time the
 * screen is built, those stored numbers fill the history dropdown. HistoryFilterAdapter renders
 * that dropdown and lets the user delete entries, calling back into the fragment to hide the
 * dropdown when the cache empties.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.utils.EventTrackingUtils;
import com.ali.user.open.core.callback.InitResultCallback;
import com.alibaba.aes.AES;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.module.account.MAccountManager;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.utils.AEMUtils;
import com.alibaba.aliyun.module.account.utils.AccountHistoryCache;
import com.alibaba.aliyun.module.account.utils.PermissionUtils;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownWindow;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.ArrayList;
import java.util.List;

public class AliyunMobileLoginFragment extends AliUserMobileLoginFragment implements View.OnClickListener {

    public View backView;
    public View alipayLoginView;
    public View taobaoLoginView;
    public CheckBox privacyCheckBox;
    public TextView agreementLink;
    public View phoneHistoryView;
    public ListPopDownWindow<ListPopDownWindow.FilterOption> historyPopDownWindow;
    public View ramLoginView;
    public SubUserService subUserService;
    /**
     * Becomes true only after AccountUtils.initThirdLogin reports success; the Taobao button
     * checks it, the Alipay button does not.
     */
    public boolean thirdLoginReady = false;
    public BroadcastReceiver loginSuccessReceiver;
    /**
     * Makes the phone-field tracking event fire once per initViews; it is reset to false at the
     * end of initViews.
     */
    public boolean accountTrackSent = false;
    public BroadcastReceiver loginFailReceiver;
    public PermissionUtils permissionUtils = null;

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_aliyun_mobile_login;
    }

    @Override
    public void initViews(View view) {
        backView = view.findViewById(R.id.back);
        alipayLoginView = view.findViewById(R.id.alipay_login);
        taobaoLoginView = view.findViewById(R.id.taobao_login);
        privacyCheckBox = (CheckBox)view.findViewById(R.id.privacy_agree);
        agreementLink = (TextView)view.findViewById(R.id.agreement_link);
        phoneHistoryView = view.findViewById(R.id.aliuser_phone_history);
        ramLoginView = view.findViewById(R.id.ram_login);
        super.initViews(view);
        // The background is chosen here and again in onViewCreated: a drawable in dark mode, plain
        // white otherwise.
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity,R.color.white));
        }
        
        // Resolved through ARouter; the RAM login button calls login() on it without a null check.
        subUserService = ARouter.getInstance().navigation(SubUserService.class);
        initRamLoginListener();
        initThirdLogin();
        initListeners();
        // Registered for "login_inner_fail" so both receivers have a matching unregister in
        // onDestroy; its onReceive does nothing.
        loginFailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context1, Intent intent) {
            }
        };

        LocalBroadcastManager.getInstance(mAttachedActivity).registerReceiver(loginFailReceiver,
            new IntentFilter("login_inner_fail"));
        // On "login_inner_success", a non-empty number in mMobileET is added to the phone history
        // before the activity closes. This is how the history dropdown gets its entries.
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mMobileET.getText() != null &&
                    !TextUtils.isEmpty(mMobileET.getText().toString())) {
                    AccountHistoryCache.getInstance().addPhone(mMobileET.getText().toString());
                }
                mAttachedActivity.finish();
            }
        };
        // Registered through the activity context, while onDestroy unregisters through the
        // application context. LocalBroadcastManager.getInstance keys on the application context,
        // so both calls reach the same manager.
        LocalBroadcastManager.getInstance(mAttachedActivity).registerReceiver(loginSuccessReceiver,
            new IntentFilter("login_inner_success"));
        //注册在hava登陆
        MAccountManager.INSTANCE.registerHavanaLoginFilter(mAttachedActivity.getApplicationContext());
        TrackUtils.count("Login", "MobileLogin");
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            // The listener re-applies top padding whenever the status bar height changes. The
            // returned value is applied at once only when positive, so a 0 leaves the padding
            // untouched until the callback fires.
            int statusBarHeight = baseActivity.getStatusBarHeight(new BaseActivity.StatusBarListener() {
                @Override
                public void statusBarChange(int statusBarHeight) {
                    mFragmentView.setPadding(0, statusBarHeight, 0, 0);
                }
            });
            if (statusBarHeight > 0) {
                mFragmentView.setPadding(0, statusBarHeight, 0, 0);
            }
            baseActivity.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.body_background));
        }
        accountTrackSent = false;
    }


    @Override
    public void initMode() {

    }

    /**
     * 帐号输入框字段改变回调
     */
    @Override
    public void onAccountTextChanged(EditText et, CharSequence s) {
        super.onAccountTextChanged(et, s);
        // Only the first text change after initViews sends the focus event. Later keystrokes skip
        // it until initViews runs again.
        if (!accountTrackSent) {
            AES.sendEvent("aliyun-app-login.sms.phone.focus", "CLK", AEMUtils.INSTANCE
                .buildLoginParams("sms_login", "aliyun_app", "mobile_login2reg", "aliyun_app"));
            accountTrackSent = true;
        }
    }

    /**
     * Returns true if the box is checked. Otherwise it shows the consent toast and returns false,
     * so every caller can simply return early.
     */
    private boolean isPrivacyAgreed() {
        if (privacyCheckBox.isChecked()) {
            return true;
        }
        AliyunUI.showToast(getString(R.string.privacy_agree_tip));
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Sending an SMS code requires consent. The register link goes straight to the
        // registration page without calling super. Every other id, including the login button,
        // falls through to super.onClick.
        if (id == R.id.aliuser_login_send_smscode_btn) {
            if (!isPrivacyAgreed()) {
                return;
            }
        } else if (id != R.id.aliuser_login_login_btn && id == R.id.aliuser_reg_tv) {
            NavigatorManager.getInstance().navToRegisterPage(mUserLoginActivity, "pageMobileReg", new Bundle());
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the value is in place before the views are built and any login or
        // register flow starts.
        EventTrackingUtils.REGISTER_TYPE = 8;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were created in initViews, which must have run before this point for the
        // unregister calls to get non-null receivers.
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
            .unregisterReceiver(loginFailReceiver);
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
            .unregisterReceiver(loginSuccessReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Token check runs once the view exists, after the superclass has finished its own
        // onViewCreated work.
        AccountUtils.checkToken(this);
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity,R.color.white));
        }
    }

    /**
     * Called by HistoryFilterAdapter after the last stored phone is deleted. It hides the trigger
     * view and closes the dropdown.
     */
    public final void hidePhoneHistory() {
        phoneHistoryView.setVisibility(View.INVISIBLE);
        historyPopDownWindow.dismiss();
    }

    /**
     * The back arrow delegates to the activity's back handling rather than popping the fragment
     * itself.
     */
    public final void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttachedActivity.onBackPressed();
            }
        });

        mLoginBtn.setOnClickListener(this);
        // The login button starts disabled here; nothing in this class enables it.
        mLoginBtn.setEnabled(false);

        // The history trigger and its popup are set up only when the cache already holds numbers
        // at build time. With zero stored numbers the view stays invisible and
        // historyPopDownWindow is not created.
        if (AccountHistoryCache.getInstance().phoneCount() == 0) {
            phoneHistoryView.setVisibility(View.INVISIBLE);
        } else {
            phoneHistoryView.setVisibility(View.VISIBLE);
            phoneHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cache is re-read on every tap, so deletions made in the dropdown are
                    // reflected the next time it opens.
                    if (AccountHistoryCache.getInstance().phoneCount() == 0) {
                        return;
                    }
                    // A fresh adapter is built per tap, with one FilterOption per stored phone
                    // whose display text is the number. For example, two stored numbers give two
                    // rows.
                    HistoryFilterAdapter adapter = new HistoryFilterAdapter<ListPopDownWindow.FilterOption>(
                        mAttachedActivity, AliyunMobileLoginFragment.this);
                    final List<String> data = AccountHistoryCache.getInstance().getPhones();
                    List options = new ArrayList<ListPopDownWindow.FilterOption>();
                    for (String phone : data) {
                        options.add(new ListPopDownWindow.FilterOption() {
                            {
                                display = phone;
                            }
                        });
                    }
                    adapter.setData(options);
                    historyPopDownWindow.setAdapter(adapter);
                    // Avoids showing an already visible popup a second time; it is anchored below
                    // the phone input field.
                    if (!historyPopDownWindow.isShowing()) {
                        historyPopDownWindow.showAsDropDown(mMobileET);
                    }
                }
            });
            historyPopDownWindow = new ListPopDownWindow<>(mAttachedActivity);
            historyPopDownWindow.setOutsideTouchable(true);
            historyPopDownWindow.setOnDropdownItemSelectedListener(
                new ListPopDownWindow.OnDropdownItemSelectedListener<ListPopDownWindow.FilterOption>() {
                    @Override
                    public void onDropdownItemSelected(int position, ListPopDownWindow.FilterOption option) {
                        // Picking a row copies its number into the phone input field.
                        String phone = option.display;
                        mMobileET.setText(phone);
                    }
                });
            historyPopDownWindow.setBackgroundColor(
                ContextCompat.getColor(mAttachedActivity, R.color.bg_card_color));
        }

        // The SMS button starts disabled and follows the consent checkbox. Checking the box
        // enables it, and unchecking disables it again.
        mSendSMSCodeBtn.setEnabled(false);
        mSendSMSCodeBtn.setOnClickListener(this);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mSendSMSCodeBtn.setEnabled(checked);
            }
        });
        // links and uriList are parallel lists: index 0 pairs the service-terms text with its URL,
        // index 1 the privacy text, index 2 the product text. AccountUtils.agreementLink receives
        // them in that order.
        List<String> links = new ArrayList<>();
        List<String> uriList = new ArrayList<>();
        links.add(getContext().getString(R.string.service_link));
        uriList.add(AccountUtils.loadServiceUrl());
        links.add(getContext().getString(R.string.privacy_link));
        uriList.add(AccountUtils.loadPrivacyUrl());
       
        links.add(getContext().getString(R.string.product_link));
        uriList.add(AccountUtils.loadProductUrl());
        AccountUtils.agreementLink(getContext(), agreementLink, links, uriList);
    }

    /**
     * The RAM entry starts the sub-user login only after consent, then counts a RAMLogin event.
     * Refused consent returns before the count, so no event is recorded.
     */
    public final void initRamLoginListener() {
        ramLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同意协议
                if (!isPrivacyAgreed()) {
                    return;
                }
                subUserService.login();
                TrackUtils.count("Login", "RAMLogin");
            }
        });
    }

    public final void initThirdLogin() {
        // Initialization is asynchronous. Until onSuccess runs, thirdLoginReady stays false and
        // the Taobao button only shows the init_error toast.
        AccountUtils.initThirdLogin(mAttachedActivity, new InitResultCallback() {
            @Override
            public void onSuccess() {
                thirdLoginReady = true;
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        alipayLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同意协议
                if (!isPrivacyAgreed()) {
                    return;
                }
                // If starting the Alipay sign-in throws, a NETWORK_ERROR local broadcast is sent
                // and a long network_error toast is shown. The Alipay count below is still
                // recorded either way.
                try {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, getActivity());
                    AEMUtils.INSTANCE.alipayEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent1 = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                    LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
                        .sendBroadcast(intent1);

                    Toast.makeText(DataProviderFactory.getApplicationContext(),
                        getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                TrackUtils.count("Login", "Alipay");
            }
        });

        taobaoLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同意协议
                if (!isPrivacyAgreed()) {
                    return;
                }
                try {
                    // Taobao sign-in is attempted only after third-party init succeeded. Otherwise
                    // it shows init_error, but the Taobao count is still recorded.
                    if (thirdLoginReady) {
                        SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, getActivity());
                        AEMUtils.INSTANCE.taobaoEvent();
                    } else {
                        Toast.makeText(DataProviderFactory.getApplicationContext(),
                            getString(R.string.init_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
                TrackUtils.count("Login", "Taobao");
            }
        });
    }

    /**
     * Rows show a phone number, a divider and a delete control. The shared fragment reference lets
     * a delete that empties the cache close the whole dropdown.
     */
    public static class HistoryFilterAdapter<T extends ListPopDownWindow.FilterOption> extends
        ListPopDownWindow.FilterAdapter {

        public AliyunMobileLoginFragment fragment;
        public Context context;

        public HistoryFilterAdapter(Context context, AliyunMobileLoginFragment fragment) {
            super(context);
            this.context = context;
            this.fragment = fragment;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: the row is inflated once and its child views are cached in
            // the tag, then reused from convertView on later calls.
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_account_history_list, parent, false);
                viewHolder.titleView = (TextView)convertView.findViewById(R.id.text);
                viewHolder.dividerView = convertView.findViewById(R.id.divider);
                viewHolder.deleteView = convertView.findViewById(R.id.delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            final List data = getData();
            // With no data set, the row is returned without binding text or a delete listener.
            if (data == null) {
                return convertView;
            }
            final ListPopDownWindow.FilterOption option =
                (ListPopDownWindow.FilterOption)data.get(position);
            viewHolder.titleView.setText(option.display);
            // The divider is hidden only on the last row. With three numbers, getCount() is 3, so
            // position 2 gets GONE and positions 0 and 1 stay VISIBLE.
            viewHolder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the row from the adapter's list and the number from the
                    // persistent cache. While numbers remain, the list is refreshed; when the
                    // count reaches 0, the fragment hides the history view and dismisses the
                    // popup.
                    data.remove(position);
                    AccountHistoryCache.getInstance().removePhone(option.display);
                    if (AccountHistoryCache.getInstance().phoneCount() > 0) {
                        HistoryFilterAdapter.this.notifyDataSetChanged();
                    } else {
                        fragment.hidePhoneHistory();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's cached child views so getView skips findViewById on recycled rows.
     */
    public static class ViewHolder {
        public TextView titleView;
        public View deleteView;
        public View dividerView;
    }
}
