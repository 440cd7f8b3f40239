/*
 * Customizes the login library's multi-account screen: it lists the saved sessions through an
 * AliyunAccountAdapter and, on a tap, checks the app pattern lock before switching accounts by
 * token auto-login. A progress dialog covers the switch. When the switch starts from a sub-user
 * session, the dialog stays up until a bus receiver or a failed auto-login sets changeFinished.
 * The fields subuserChange and changeFinished are shared by switchAccount, the auto-login
 * callbacks, the bus receivers and dismissProgress. If the hosting activity's intent carries an
 * aliyun_token, onActivityCreated restores a session, auto-logging in first when needed, and then
 * starts a login with that token. The bus receivers registered in onCreate all share the base
 * fragment's class name as their tag, so onDestroy removes them with one call.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.utils.SiteUtil;
import com.alibaba.aliyun.base.component.tracker.Tracker;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.TrackerService;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.membercenter.account.NewMultiAccountFragment;
import com.taobao.android.membercenter.account.adapter.AccountHelper;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class CustomMultiAccountFragment extends NewMultiAccountFragment {
    public TextView titleView;
    public View backImageView, addImageView;
    /**
     * Resolved through ARouter when the fragment is constructed. It is also handed to the adapter
     * in initAdapter.
     */
    public AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

    /**
     * Together with subuserChange, decides whether dismissProgress may hide the dialog. Set true
     * by the bus receivers registered in onCreate and when the auto-login fails.
     */
    public boolean changeFinished = false;
    /**
     * True when the switch in progress began while logged in as a sub-user. Only switchAccount
     * writes it, copying its local value, which may be false.
     */
    public boolean subuserChange = false;

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_multi_account;
    }

    @Override
    public void initAdapter() {
        mAdapter = new AliyunAccountAdapter(mAttachedActivity, mAccountListView, mListAccounts, accountService);
        mAccountListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Reports how many accounts were listed, for example "size=3" for three saved sessions.
        UserTrackAdapter.sendUT("Page_AccountManager", "OnlineAccountList", "size=" + mListAccounts.size(), null);
    }

    /**
     * During a sub-user switch, a dismiss issued while auto-login is still running is ignored. The
     * dialog closes only after a receiver or a failed auto-login sets changeFinished.
     */
    @Override
    public void dismissProgress() {
        /*
         *子账号切换时，根据changeFinished判断
         */
        boolean flag = !subuserChange || changeFinished;
        if (flag) {
            super.dismissProgress();
        }
    }

    /**
     * Called with a list position. If the account's user has the app lock on, a pattern check must
     * pass before switching; a failed check only shows a toast and nothing changes. A null entry
     * is ignored.
     */
    @Override
    public void doChange(int position) {
        final SessionModel account = mListAccounts.get(position);
        if (account != null) {
            SecurityService securityService = ARouter.getInstance().navigation(SecurityService.class);
            if (securityService.isAppProtected(account.userId)) {
                securityService.verification(account.userId, CheckType.PATTERN, getString(R.string.verification), true, new SecurityCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        switchAccount(account.userId, position);
                    }

                    @Override
                    public void onFail(Object o) {
                        AliyunUI.showNewToast(getResources().getString(R.string.change_account_error), 2);
                    }
                });
            } else {
                switchAccount(account.userId, position);
            }
        }
    }

    /**
     * Tapping the current account does nothing unless the session is a sub-user. In that case the
     * same account is logged in again by auto-login, with a logout broadcast sent on success. Any
     * other account shows the dialog and auto-logs in without that broadcast.
     */
    public final void switchAccount(String userId, int position) {
        // Computed before any state changes, so it describes the session being left. It shadows
        // the field of the same name.
        boolean subuserChange = accountService.isLogin() && accountService.isSubuser();
        SessionModel account = mListAccounts.get(position);
        if (null == account) {
            return;
        }
        boolean isCurrentAccount = AccountHelper.isCurrentLoginUser(account);
        UserTrackAdapter.sendControlUT("Page_AccountManager", "Button_Change");
        if (isCurrentAccount) {
            if (subuserChange) {
                //RAM子账号切换主账号，单独处理
                //1.设置标记位changeFinished
                //2.弹出loading弹窗
                showProgress(getResources().getString(R.string.con_ali_multi_account_change));

                // Reset before auto-login starts because its callbacks and the bus receivers read
                // these two fields to decide whether the dialog may close.
                changeFinished = false;
                this.subuserChange = subuserChange;

                //设置切换账号标识
                LoginStatus.compareAndSetFromChangeAccount(false, true);
                //3.触发自动登录
                autoLoginAccount(account, true);
            }
        } else {
            showProgress(getResources().getString(R.string.con_ali_multi_account_change));

            changeFinished = false;
            this.subuserChange = subuserChange;

            //设置切换账号标识
            LoginStatus.compareAndSetFromChangeAccount(false, true);

            autoLoginAccount(account, false);
        }
    }

    /**
     * Drops the current session's cookies and then auto-logs in with the account's stored token
     * and user id. On success, the dialog is left for a bus receiver to close. A network error
     * clears the change-account mark, closes the dialog and toasts. A business failure closes the
     * dialog and opens the login page for that account without clearing the mark.
     */
    public final void autoLoginAccount(final SessionModel account, final boolean doSendBroadcast) {
        //清理掉默认登录的Cookie
        Login.session.clearCookieManager();
        LoginController.getInstance().doAutoLoginWithCallback(account.autoLoginToken, account.userId,
                SiteUtil.getDefaultLoginSite(), ApiReferer.generateApiReferer(),
                true,
                new AutoLoginCallback() {
                    @Override
                    public void onSuccess() {
                        if (doSendBroadcast) {
                            //补发消息通知各方
                            notifyLogout(true, null, null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        LoginStatus.compareAndSetFromChangeAccount(true, false);
                        // Must be set before dismissProgress; otherwise, during a sub-user switch,
                        // the dismiss would be ignored and the dialog would stay up.
                        changeFinished = true;
                        dismissProgress();
                        toast(mAttachedActivity.getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onBizFail(int code, String errMsg) {
                        changeFinished = true;
                        dismissProgress();
                        toLoginWithTarget(account);
                    }
                });
    }

    /**
     * 切换账号成功时发送登出广播
     */
    public final void notifyLogout(boolean success, AliUserResponseData data, String oldTokenBeforeLogout) {
        // Sends nothing unless a change-account is marked and the switch succeeded.
        if (!(LoginStatus.isFromChangeAccount() && success)) {
            return;
        }
        // Carries the change-account logout type and the previous session's nick and user id, so
        // that listeners learn which account was logged out.
        final Map<String, String> bundle = new HashMap<>();
        bundle.put("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT.getType());
        bundle.put("nick", SessionManager.getInstance(DataProviderFactory.getApplicationContext())
                .getOldNick());
        bundle.put("uid", SessionManager.getInstance(DataProviderFactory.getApplicationContext())
                .getOldUserId());
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGOUT, false,
                0, oldTokenBeforeLogout, bundle, "before recover account");
    }

    /**
     * Three cases decide the path. With a valid session, it logs in with the token at once. With a
     * stored user id and login token, it auto-logs in first and continues only on success; a
     * network error shows a long toast, and a business failure opens the login page. With neither,
     * it goes straight to the login page.
     */
    public final void restoreLoginFromToken(final String aliyunToken) {

        if (Login.checkSessionValid()) {
            loginWithToken(aliyunToken);
        } else if (!TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken())) {
            LoginController.getInstance().doAutoLoginWithCallback(Login.getLoginToken(), Login.getUserId(),
                    SiteUtil.getDefaultLoginSite(), ApiReferer.generateApiReferer(), false,
                    new AutoLoginCallback() {
                        @Override
                        public void onSuccess() {
                            loginWithToken(aliyunToken);
                        }

                        @Override
                        public void onNetworkError() {
                            Toast.makeText(DataProviderFactory.getApplicationContext(),
                                    mAttachedActivity.getString(R.string.aliuser_network_error), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onBizFail(int code, String msg) {
                            toLoginWithCurrent(true);
                        }
                    });
        } else {
            toLoginWithCurrent(true);
        }
    }

    /**
     * Closes the dialog, marks a change-account and starts a login. The login uses an
     * empty-account LoginParam serialized to JSON, forced normal mode and the given aliyun_token.
     */
    public final void loginWithToken(String aliyunToken) {
        dismissProgress();
        //设置切换账号标识
        LoginStatus.compareAndSetFromChangeAccount(false, true);

        Bundle loginParamsBundle = new Bundle();
        LoginParam loginParam = new LoginParam();
        loginParam.loginAccount = "";
        loginParamsBundle.putString("key_loginParam", JSON.toJSONString(loginParam));
        loginParamsBundle.putBoolean("forceNormalMode", true);
        loginParamsBundle.putString("aliyun_token", aliyunToken);
        LoginController.getInstance()
                .userLogin(true, true, loginParamsBundle);
    }

    /**
     * The logged-in account cannot be deleted and only shows a toast. Other accounts open the
     * bottom menu. True is returned in every case, including a null entry.
     */
    @Override
    public boolean doDelete(int position) {
        final SessionModel account = mListAccounts.get(position);
        if (account != null) {
            if (AccountHelper.isCurrentLoginUser(account)) {
                AliyunUI.showNewToast(getString(R.string.first_account_no_delete), 3);
                return true;
            }
            showBottomMenu(position);
        }
        return true;
    }

    @Override
    public void initViews(View parentView) {
        // Only binds the list; onCreateView calls this after setting up the header views.
        mAccountListView = (ListView) parentView.findViewById(com.alibaba.aliyun.module.account.R.id.accountListView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receivers depend on the login state at creation. When not logged in, none are
        // registered. For a sub-user, three events are handled. For a regular user, only a user
        // change is handled, and it closes the screen.
        if (accountService.isLogin()) {
            if (accountService.isSubuser()) {
                // A completed user change refreshes the list, lets the dialog close, closes it and
                // finishes the activity unless it is already destroyed.
                Bus.getInstance().regist(mAttachedActivity, "login_change_user", new Receiver(NewMultiAccountFragment.class
                        .getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Set first so that dismissProgress is not ignored during a sub-user
                        // switch.
                        changeFinished = true;
                        //直接隐藏loading弹窗
                        dismissProgress();
                        if (!mAttachedActivity.isDestroyed()) {
                            mAttachedActivity.finish();
                        }
                    }
                });

                // 监听切换其他账号登录成功
                Bus.getInstance().regist(mAttachedActivity, "login_success_finish", new Receiver(NewMultiAccountFragment.class
                        .getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        changeFinished = true;
                        //直接隐藏loading弹窗
                        dismissProgress();
                    }
                });
                // A failed user change only closes the dialog.
                Bus.getInstance().regist(mAttachedActivity, "login_change_user_fail", new Receiver(NewMultiAccountFragment.class
                        .getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        changeFinished = true;
                        //直接隐藏loading弹窗
                        dismissProgress();
                    }
                });

            } else {
                // 监听切换其他账号登录成功
                Bus.getInstance().regist(mAttachedActivity, "login_change_user", new Receiver(NewMultiAccountFragment.class
                        .getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        if (!mAttachedActivity.isDestroyed()) {
                            mAttachedActivity.finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing intent or an empty or absent token leaves the screen as a plain account list.
        Intent fromIntent = getActivity().getIntent();
        if (fromIntent != null) {
            String aliyunToken = fromIntent.getStringExtra("aliyun_token");
            if (!TextUtils.isEmpty(aliyunToken)) {
                restoreLoginFromToken(aliyunToken);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every receiver registered in onCreate, since all of them use this tag.
        Bus.getInstance().unregist(mAttachedActivity, NewMultiAccountFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        backImageView = v.findViewById(R.id.back_imageView);
        // Back finishes the hosting activity; add delegates to the base fragment's doAddThing.
        backImageView.setOnClickListener(this::onBackClicked);

        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(getString(R.string.multi_account_management));

        addImageView = v.findViewById(R.id.add_imageView);
        addImageView.setOnClickListener(this::onAddClicked);

        initViews(v);

        // Registers a page tracker for the hosting activity with TrackerService each time the view
        // is created.
        Tracker tracker = new Tracker(getActivity(), true, "a2c3c.12160690", null);
        ARouter.getInstance().navigation(TrackerService.class).addTracker(tracker);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void onBackClicked(View v) {
        getActivity().finish();
    }

    public final void onAddClicked(View v) {
        doAddThing();
    }
}
