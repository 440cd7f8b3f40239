/*
 * Customizes the password login screen on top of the base login fragment. It inflates its own
 * layout, keeps history mode off, and requires a privacy checkbox before the login button or the
 * subUserService login can proceed. It also offers a dropdown of previously used accounts.
 * onAttach stores the activity, onCreate uses it to register local broadcast receivers, and
 * initViews wires the views before calling the base initViews. A success broadcast saves the typed
 * account to AccountHistoryCache and finishes the activity; the dropdown reads and deletes entries
 * in that same cache. onDestroy unregisters both receivers.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.utils.EventTrackingUtils;
import com.alibaba.aes.AES;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.base.component.tracker.Tracker;
import com.alibaba.aliyun.base.service.TrackerService;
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

public class AliyunLoginCustomFragment extends AliUserLoginFragment implements View.OnClickListener {

    public SubUserService subUserService;
    public View ramLoginView;
    public TextView agreementLinkView;
    public View closeButton;
    public View accountLoginRow;
    public View switchAccountView;
    public View otherLoginView;
    public CheckBox privacyCheckBox;
    public BroadcastReceiver loginFailReceiver;
    public BroadcastReceiver loginSuccessReceiver;
    public Activity activity;

    public PermissionUtils permissionUtils = null;

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_aliyun_login_custom_v2;
    }

    @Override
    public void initMode() {
        // The fragment always starts outside history mode.
        isHistoryMode = false;
    }

    @Override
    public void switchMode(boolean isHistoryMode, HistoryAccount latestAccount) {
        // Intentionally left empty.
    }

    @Override
    public void initViews(View fragmentView) {

        closeButton = fragmentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getHostActivity returns the activity stored in onAttach, so this relies on
                // onAttach having run.
                getHostActivity().onBackPressed();
            }
        });

        accountLoginRow = fragmentView.findViewById(R.id.aliuser_login_account_rl);
        switchAccountView = fragmentView.findViewById(R.id.switch_account);
        switchAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is cleared here; no view is changed by this listener.
                isHistoryMode = false;
            }
        });
        // Both clicks are routed to onClick(View) below, which adds tracking and the privacy check
        // before delegating to the base class.
        fragmentView.findViewById(R.id.aliuser_login_forgot_password_tv).setOnClickListener(this);
        fragmentView.findViewById(R.id.aliuser_login_login_btn).setOnClickListener(this);
        ramLoginView = fragmentView.findViewById(R.id.aliuser_login_ram);
        otherLoginView = fragmentView.findViewById(R.id.other_login);
        privacyCheckBox = (CheckBox) fragmentView.findViewById(R.id.privacy_agree);
        agreementLinkView = (TextView) fragmentView.findViewById(R.id.agreement_link);

        ramLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here, with a toast, while the privacy box is unchecked. subUserService was
                // obtained in onCreate, which runs before initViews.
                if (!isPrivacyAgreed()) {
                    return;
                }
                subUserService.login();
                TrackUtils.count("Login", "RAMLogin");
            }
        });

        otherLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.getInstance().navToLoginPage(getUserLoginActivity(), "pageOnekeyLogin", new Bundle());
            }
        });

        // Titles and links are parallel lists in the same order (service, privacy, product), so
        // index i of one must match index i of the other.
        List<String> agreementTitleList = new ArrayList<String>();
        List<String> agreementLinkList = new ArrayList<String>();
        agreementTitleList.add(getContext().getString(R.string.service_link));
        agreementLinkList.add(AccountUtils.loadServiceUrl());
        agreementTitleList.add(getContext().getString(R.string.privacy_link));
        agreementLinkList.add(AccountUtils.loadPrivacyUrl());
        agreementTitleList.add(getContext().getString(R.string.product_link));
        agreementLinkList.add(AccountUtils.loadProductUrl());
        AccountUtils.agreementLink(getContext(), agreementLinkView, agreementTitleList, agreementLinkList);

        Tracker tracker = new Tracker(activity, true, "a2c3c.12159794", null);
        TrackerService trackerService = ARouter.getInstance().navigation(TrackerService.class);
        trackerService.addTracker(tracker);

        View accountTextField = fragmentView.findViewById(R.id.aliuser_login_account_et);

        AccountHistoryCache.getInstance();
        accountHistoryView = fragmentView.findViewById(R.id.aliuser_account_history);
        // With no saved accounts, the icon is made INVISIBLE, keeping its space, and neither the
        // click listener nor historyPopDownWindow is created, so the popup stays null in that
        // case.
        if (AccountHistoryCache.getInstance().accountCount() == 0) {
            accountHistoryView.setVisibility(View.INVISIBLE);
        } else {
            accountHistoryView.setVisibility(View.VISIBLE);
            accountHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is checked again on each click, because deleting entries from the
                    // popup can empty the cache after the listener was set.
                    if (AccountHistoryCache.getInstance().accountCount() == 0) {
                        return;
                    }

                    // A fresh adapter is built on every click from the current cache contents, so
                    // deletions are reflected the next time the popup opens.
                    HistoryFilterAdapter<ListPopDownWindow.FilterOption> adapter = new HistoryFilterAdapter<ListPopDownWindow.FilterOption>(getHostActivity(), AliyunLoginCustomFragment.this);
                    List<String> accountList = AccountHistoryCache.getInstance().getAccounts();
                    List<ListPopDownWindow.FilterOption> dataList = new ArrayList<ListPopDownWindow.FilterOption>();
                    for (final String str : accountList) {
                        // An anonymous subclass with an instance initializer sets display to the
                        // captured account string.
                        dataList.add(new ListPopDownWindow.FilterOption() {
                            {
                                display = str;
                            }
                        });
                    }
                    adapter.setData(dataList);
                    historyPopDownWindow.setAdapter(adapter);
                    // The popup opens below the account field only if it is not already showing.
                    if (!historyPopDownWindow.isShowing()) {
                        historyPopDownWindow.showAsDropDown(accountTextField);
                    }
                }
            });

            historyPopDownWindow = new ListPopDownWindow<ListPopDownWindow.FilterOption>(activity);
            historyPopDownWindow.setOutsideTouchable(true);
            historyPopDownWindow.setOnDropdownItemSelectedListener(new ListPopDownWindow.OnDropdownItemSelectedListener<ListPopDownWindow.FilterOption>() {
                @Override
                public void onDropdownItemSelected(int index, ListPopDownWindow.FilterOption item) {
                    // Choosing an entry copies its text into the account field.
                    String account = item.display;
                    getAccountField().setText(account);
                }
            });
            historyPopDownWindow.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_card_color));
        }

        super.initViews(fragmentView);
        // Dark mode uses a drawable background and light mode plain white. The same choice is
        // repeated in onViewCreated.
        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // The returned height is applied once, only when it is positive. The listener
            // re-applies top padding to the root view whenever the status bar height changes
            // later.
            int newPaddingTop = baseActivity.getStatusBarHeight(new BaseActivity.StatusBarListener() {
                @Override
                public void statusBarChange(int paddingTop) {
                    getFragmentRootView().setPadding(0, paddingTop, 0, 0);
                }
            });

            if (newPaddingTop > 0) {
                mFragmentView.setPadding(0, newPaddingTop, 0, 0);
            }
            baseActivity.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.body_background));
        }
        // Cleared so that the first account edit after the views are built sends the focus event
        // once.
        accountFocusTracked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountUtils.initFaceSDK();
        subUserService = ARouter.getInstance().navigation(SubUserService.class);

        TrackUtils.count("App", "Login");

        // Login-failure broadcasts are received but nothing is done with them.
        loginFailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginFailReceiver, new IntentFilter("login_inner_fail"));

        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The account text typed in the field is what gets saved, read at the moment the
                // success broadcast arrives.
                String account = getAccountEditText().getText().toString();
                // 缓存登录历史
                AccountHistoryCache.getInstance().addAccount(account);

                getAttachedActivity().finish();

            }
        };
        // Registration uses the activity from onAttach, while onDestroy uses the application
        // context. LocalBroadcastManager keeps a single instance behind the application context,
        // so both calls reach the same manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginSuccessReceiver, new IntentFilter("login_inner_success"));

        MAccountManager.INSTANCE.registerHavanaLoginFilter(activity.getApplicationContext());

        TrackUtils.count("Login", "AccountPwLogin");
        // This static field is shared across the whole process, so the value set here also applies
        // to later EventTrackingUtils users.
        EventTrackingUtils.REGISTER_TYPE = 6;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the Alipay and the Taobao SNS handlers with the same
        // request and result codes.
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_TAOBAO, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(loginFailReceiver);
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(loginSuccessReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AccountUtils.checkToken(this);


        if (DarkModeUtil.isAppDarkMode(mAttachedActivity)) {
            mFragmentView.setBackgroundResource(R.drawable.ic_login_register_bg);
        } else {
            mFragmentView.setBackgroundColor(ContextCompat.getColor(mAttachedActivity, R.color.white));
        }
    }

    @Override
    public void onClick(View view) {
        // Forgot password only adds tracking and then falls through to the base handler. Register
        // navigates and returns without calling the base handler. Login goes on to the base
        // handler only when privacy is agreed. Any other id goes straight to the base handler.
        int id = view.getId();
        if (id == R.id.aliuser_login_forgot_password_tv) {
            TrackUtils.count("Login", "ChangePwd");
        } else if (id == R.id.aliuser_reg_tv) {
            NavigatorManager.getInstance().navToRegisterPage(mUserLoginActivity, "h5Reg", new Bundle());
            TrackUtils.count("Login", "Register");
            return;
        } else if (id == R.id.aliuser_login_login_btn) {
            if (!isPrivacyAgreed()) {
                return;
            }
        }
        super.onClick(view);
    }

    /**
     * Returns the checkbox state and shows a toast when it is unchecked. The login button and the
     * subUserService login both depend on it.
     */
    public final boolean isPrivacyAgreed() {
        boolean privacyAgreed = privacyCheckBox.isChecked();
        if (!privacyAgreed) {
            AliyunUI.showToast(getString(R.string.privacy_agree_tip));
        }

        return privacyAgreed;
    }

    /**
     * Binds account history rows with a view-holder cached in the view tag. Each row's delete
     * button removes the entry from both this adapter's list and AccountHistoryCache.
     */
    public static class HistoryFilterAdapter<T extends ListPopDownWindow.FilterOption> extends ListPopDownWindow.FilterAdapter {
        public Context context;
        public AliyunLoginCustomFragment fragment;

        public HistoryFilterAdapter(Context context, AliyunLoginCustomFragment fragment) {
            super(context);
            this.context = context;
            this.fragment = fragment;
        }

        @Override public View getView(final int index, View contentView, ViewGroup viewGroup) {
            HistoryItemViewHolder holder;
            if (contentView == null) {
                contentView = LayoutInflater.from(context).inflate(R.layout.item_account_history_list, viewGroup, false);
                holder = new HistoryItemViewHolder();
                holder.titleText = (TextView)contentView.findViewById(R.id.text);
                holder.dividerView = contentView.findViewById(R.id.divider);
                holder.deleteButton = contentView.findViewById(R.id.delete);
                contentView.setTag(holder);
            } else {
                holder = (HistoryItemViewHolder)contentView.getTag();
            }

            final List data = getData();
            // With no data, the recycled or new view is returned unbound.
            if (data == null) {
                return contentView;
            }

            final ListPopDownWindow.FilterOption item = (ListPopDownWindow.FilterOption)data.get(index);
            holder.titleText.setText(item.display);
            // The divider is hidden only on the last row; with three entries, index 2 has none.
            holder.dividerView.setVisibility(index == getCount() -1 ? View.GONE : View.VISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index captured when the row was bound is used, and rebinding after
                    // notifyDataSetChanged gives rows fresh indices. Once the cache is empty, the
                    // history icon and the popup are hidden instead of refreshing an empty list.
                    data.remove(index);
                    AccountHistoryCache.getInstance().removeAccount(item.display);

                    if (AccountHistoryCache.getInstance().accountCount() > 0) {
                        notifyDataSetChanged();
                    } else {
                        fragment.hideAccountHistory();
                    }
                }
            });

            return contentView;
        }
    }

    /**
     * Both accessors return the same base-class field mAccountET.
     */
    private EditText getAccountField() {
        return mAccountET;
    }

    private EditText getAccountEditText() {
        return mAccountET;
    }

    private Activity getHostActivity() {
        return activity;
    }

    private View getFragmentRootView() {
        return mFragmentView;
    }

    public ListPopDownWindow<ListPopDownWindow.FilterOption> historyPopDownWindow;
    public View accountHistoryView;

    private UserLoginActivity getUserLoginActivity() {
        return mUserLoginActivity;
    }

    private BaseActivity getAttachedActivity() {
        return mAttachedActivity;
    }

    /**
     * Called after deleting the last entry from the popup. The popup exists by then, because it is
     * created in initViews whenever the cache had accounts.
     */
    public final void hideAccountHistory() {
        accountHistoryView.setVisibility(View.INVISIBLE);
        historyPopDownWindow.dismiss();
    }

    /**
     * Guards beforeAccountChange so the focus event is sent at most once between resets in
     * initViews.
     */
    public boolean accountFocusTracked = false;
    public static class HistoryItemViewHolder {
        public TextView titleText;
        public View deleteButton;
        public View dividerView;
    }

    @Override
    public void beforeAccountChange() {
        // Only the first account change sends the AES focus event; later changes do nothing until
        // initViews resets the flag.
        if (!accountFocusTracked) {
            AES.sendEvent("aliyun-app-login.pwd.loginid.focus", "CLK", AEMUtils.INSTANCE.buildLoginParams("pwd_login", "aliyun_app", null, null));
            accountFocusTracked = true;
        }
    }

    /**
     * Only passes the result to the base class.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
