/*
 * A login form fragment that builds the account and password screen, fills the account field from
 * stored login history, and handles help, find-password, history selection and history deletion.
 * onCreate turns the arguments into mLoginParam and a render start time. onCreateView inflates a
 * layout, binds widgets and calls afterViews, then loads history in the background unless a token
 * was passed. When the history load finishes it sets loginHistory and loginHistoryList and builds
 * the dropdown adapter through setRecentList. updateRecentList then either logs in at once with
 * the token or prefills the last-used account. isDropdownAccount, mCurrentSelectedAccount and
 * mLoginType are shared across these steps and decide what getAccount and getLoginType return.
 */
package com.ali.user.mobile.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.adapter.FilterCountListener;
import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.List;

/**
 * 淘宝登录页面.
 */
public class TaobaoUserLoginFragment extends AliUserLoginFragment implements View.OnLongClickListener {
    /**
     * Start of the first-screen render timing: the "startTime" argument, or the time initParams
     * ran when that is missing or not positive. afterViews reports the milliseconds elapsed since
     * then.
     */
    public long mRenderStartTime;
    protected final String TAG = "login.TaobaoUserLoginFragment";
    /**
     * Set from history entries, but getLoginType returns it only while isDropdownAccount is true.
     */
    protected LoginType mLoginType = LoginType.TAOBAO_ACCOUNT;

    /**
     * Never assigned in this class; whatever it holds when setRecentList runs is handed to the
     * adapter.
     */
    protected FilterCountListener mFilterCountListener;

    /**
     * Accounts backing the dropdown, taken from loginHistory.accountHistory and replaced by a
     * fresh read from storage after a successful delete.
     */
    protected List<HistoryAccount> loginHistoryList;

    protected LoginHistoryAdapter mLoginHistoryAdapter;

    /**
     * Null until the background load finishes. It stays null when isTaobaoApp() is true, because
     * the load is skipped then.
     */
    protected LoginHistory       loginHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "TaobaoUserLoginFragment onCreateView: " + System.currentTimeMillis());
        // A saved layout resource name under "key_fragment_taobao" overrides the two default
        // layouts.
        String fragment = null;
        if (savedInstanceState != null) {
            fragment = savedInstanceState.getString("key_fragment_taobao");
        }
        // Inflation happens here only when the parent class returns no view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            try {
                if(StringUtil.isBlank(fragment)){
                    if(DataProviderFactory.getDataProvider().isTaobaoApp()) {
                        view = inflater.inflate(R.layout.taobaouser_login_fragment, container, false);
                    } else {
                        view = inflater.inflate(R.layout.base_taobaouser_login_fragment, container, false);
                    }
                } else {
                    view = inflater.inflate(ResourceUtil.getLayoutId(fragment), container, false);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if(getActivity() != null){
                    try{
                        getActivity().finish();
                    }catch(Exception e1){
                    }
                }
                return null;
            }
        }
        // The layout must contain these ids; the account input is used straight away to route its
        // down arrow's clicks to onClick.
        mTitleBar = (AUTitleBar)view.findViewById(R.id.titlebar);
        mLoginFindPwd = (TextView) view.findViewById(R.id.loginFindPwd);
        mLoginButton = (Button) view.findViewById(R.id.loginButton);
        mLoginButtonLayout = (LinearLayout) view.findViewById(R.id.aliuser_login_button_layout);
        mAccountCompleteTextView = (AUAutoCompleteTextView)view.findViewById(R.id.userAccountInput);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(this);
        mRegistNewTV = (TextView)view.findViewById(R.id.registNewUser);
        // Any Throwable here leaves mViewContainers unchanged; setScrollerHight checks it for null
        // before scrolling.
        try {
            mViewContainers = view.findViewById(R.id.viewContainers);
        } catch (Throwable tr) {
            ThrowableExtension.printStackTrace(tr);
        }
        mSwitchUserLogin = (TextView)view.findViewById(R.id.switchLogin);
        mPasswordInputBox = (AUPwdInputBox)view.findViewById(R.id.userPasswordInput);
        // Only reveal events are tracked; hiding the password sends nothing. onDestroy removes
        // this listener.
        mPasswordInputBox.setPasswordVisibleStateChangeListener(new AUPwdInputBox.PasswordVisibleStateChangeListener() {
            @Override
            public void onPasswordVisible(boolean isVisible) {
                if (isVisible) {
                    UserTrackAdapter.sendControlUT("Page_Login1", "Button-ShowPwd");
                }
            }
        });
        mLogoContainer = (LinearLayout) view.findViewById(R.id.logo_container);
        // Default site, which setLastLogonAccount may replace with a history entry's site; onClick
        // uses it to choose the help page.
        mLoginSite = DataProviderFactory.getDataProvider().getSite();
        // Runs after binding because afterViews touches mRegistNewTV and mLoginFindPwd.
        afterViews();
        // History prefill is skipped when a token was supplied, so a stored account cannot replace
        // the passed-in one.
        if(mLoginParam==null||TextUtils.isEmpty(mLoginParam.token)){
            setUserAccountFromHistory();
        }
        TLogAdapter.d(TAG, "TaoaboUserLoginFragment onCreateView finished: " + System.currentTimeMillis());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here, before onCreateView, makes mLoginParam ready for the token check there.
        initParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any open page record for the activity, then records "Page_Login1" as shown, on
        // every resume.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(),"Page_Login1");
    }

    /**
     * Reads the arguments: "key_loginParam" holds LoginParam as JSON, "ut_from_register" defaults
     * to false and "startTime" to 0 when absent. registAccount becomes "" when no parameter was
     * parsed.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            String param = (String) bundle.get("key_loginParam");
            if(!TextUtils.isEmpty(param)){
                mLoginParam = JSON.parseObject(param, LoginParam.class);
            }
            if(mLoginParam!=null){
                mLoginBusiness.isFromRegist = mLoginParam.isFromRegister;
            }
            mLoginBusiness.registAccount = (mLoginParam==null ? "":mLoginParam.loginAccount);
            mLoginBusiness.utFromRegist = bundle.getBoolean("ut_from_register");
            mRenderStartTime = bundle.getLong("startTime");
        }
        // Example: with no "startTime" the clock starts now; if afterViews then runs 350 ms later
        // it reports "350".
        if(mRenderStartTime<=0L){
            mRenderStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void afterViews(){
    	// Resetting isDropdownAccount makes getAccount read the typed text until a history entry
    	// is selected.
    	mRegistNewTV.setVisibility(View.VISIBLE);
        hideFindPwd();
    	isDropdownAccount = false;
    	super.afterViews();
        // 统计首屏渲染时间
        UserTrackAdapter.sendOriginalCustom("Page_Login1",
                65178, "load", "" + (System.currentTimeMillis() - mRenderStartTime),
                "", null);

        // Announces the login screen as opened, as a local broadcast, each time afterViews runs.
        BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    private void hideFindPwd() {
        // The link is hidden only when the provider is a TaobaoAppProvider and its degrade flag is
        // set; every other case leaves it unchanged.
        if (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider) {
            if (((TaobaoAppProvider)DataProviderFactory.getDataProvider()).isFindPWDDegrade()) {
                mLoginFindPwd.setVisibility(View.GONE);
            }
        }
    }

    protected void setUserAccountFromHistory() {
        // History is read off the main thread; onPostExecute then writes the fields and updates
        // the UI on the main thread.
        if(!DataProviderFactory.getDataProvider().isTaobaoApp()){
            new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, LoginHistory>() {

                @Override
                protected LoginHistory doInBackground(Object... params) {
                    return SecurityGuardManagerWraper.getLoginHistory();
                }

               @Override
                protected void onPostExecute(LoginHistory result) {
                    loginHistory = result;
                    if(loginHistory!=null){
                        loginHistoryList = loginHistory.accountHistory;
                    }
                    // Runs even when the result is null, so an adapter with a null list is built
                    // and the arrow is hidden.
                    setRecentList();
                    // Prefill needs at least one entry because setLastLogonAccount indexes into
                    // the list.
                    if (loginHistory != null && loginHistory.accountHistory != null && loginHistory.accountHistory.size() > 0) {
                        setLastLogonAccount();
                    }
                }
            });
        }
    }

    /**
     * An out-of-range stored index falls back to the last entry; with 3 entries, an index of -1 or
     * 5 becomes 2. Outside multi-site builds nothing else changes.
     */
    protected void setLastLogonAccount(){
        int index = loginHistory.index;
        if(index<0 || index>=loginHistory.accountHistory.size()){
            index = (loginHistory.accountHistory.size() - 1);
        }
        HistoryAccount historyAccount = loginHistory.accountHistory.get(index);
        if(BundleUtil.isMultiSite()){
            /**
             * 如果lastAccount存的是支付宝账号，从淘宝账号分类中过滤掉。
             */
            if(historyAccount.alipayHid==0L){
                // The full name is kept for getAccount while the field shows the masked form from
                // hideAccount.
                mCurrentSelectedAccount = loginHistory.accountHistory.get(index).userInputName;
                isDropdownAccount = true;
                String account = AccountUtil.hideAccount(mCurrentSelectedAccount);
                if(!TextUtils.isEmpty(account)){
                    mAccountCompleteTextView.getInputView().setText(account);
                }
                mLoginSite = historyAccount.loginSite;
                // Any loginType other than the ALIPAY_ACCOUNT type string, null included, yields
                // TAOBAO_ACCOUNT.
                if(LoginType.ALIPAY_ACCOUNT.getType().equals(historyAccount.loginType)) {
                    mLoginType = LoginType.ALIPAY_ACCOUNT;
                }else{
                    mLoginType = LoginType.TAOBAO_ACCOUNT;
                }
                alipayAccountInTaoFragment = false;
            }else {
                alipayAccountInTaoFragment = true;
            }
        }
    }

    protected void setRecentList(){
        // This fragment is passed as listener. Its onClick sends R.id.name views to onItemClick,
        // and onLongClick offers deletion.
        mLoginHistoryAdapter = new LoginHistoryAdapter(mAttachedActivity,this, this,
                loginHistoryList);
        mLoginHistoryAdapter.setFilterSiteFlag(getFilterFlag());
        mLoginHistoryAdapter.setFilterCountListener(mFilterCountListener);
        mAccountInputView.setAdapter(mLoginHistoryAdapter);
        updateRecentList();
    }

    /**
     * Returns false here, so setRecentList disables the adapter's site filtering unless an
     * override returns true.
     */
    protected boolean getFilterFlag(){
        return false;
    }
    // 设置最近登录列表，及登录用户名
    protected void updateRecentList() {
        // The whole method does nothing while mArrowDownView is null.
        if (mArrowDownView != null) {
            // The arrow is shown only when at least one history entry exists.
            mArrowDownView.setVisibility(loginHistoryList != null && loginHistoryList.size() > 0 ? View.VISIBLE : View.GONE);
            String account = mAccountInputView.getText().toString();
            // 如果携带了 token，则用传入的账号直接登录
            if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.token)) {
                isDropdownAccount = false;
                mCurrentSelectedAccount = mLoginParam.loginAccount;
                initAccount(mCurrentSelectedAccount);
                loginInCurrentEnv();
                return;
            }

            // Text the user typed is kept; prefill happens only when the field is empty or shows a
            // dropdown selection. With no entries the field is cleared, and getAccount then reads
            // that empty text.
            if(isDropdownAccount||TextUtils.isEmpty(account)){
                isDropdownAccount = false;
                if(loginHistory!=null){
                    if (loginHistoryList != null && loginHistoryList.size() > 0) {
                        setLastLogonAccount();
                    } else {
                        mAccountInputView.setText(null);
                    }

                } else{
                    // With no history loaded, the flag is cleared so findpwd goes to the reset
                    // flow.
                    alipayAccountInTaoFragment = false;
                }
            }
        }

    }

    @Override
    protected String getAccount() {
        // Returns the unmasked history name when one is selected, otherwise the visible text.
        return isDropdownAccount ? mCurrentSelectedAccount : mAccountInputView.getText().toString();
    }

    protected void initAccount(String account) {
        try {
            // The threshold is raised to MAX_VALUE while the text is set, so setText cannot open
            // the suggestion dropdown; the old threshold is then restored.
            int oldValue = mAccountInputView.getThreshold();
            mAccountInputView.setThreshold(Integer.MAX_VALUE);
            mAccountInputView.requestFocus();
            if (!TextUtils.isEmpty(account)) {
                mAccountInputView.setText(account);
                mAccountInputView.setSelection(account.length());
            }
            mAccountInputView.setThreshold(oldValue);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable tr) {
            ThrowableExtension.printStackTrace(tr);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    	int id = v.getId();
		// The help page gets the current account URL-encoded as bizUserName; an account of "a b"
		// appends "&bizUserName=a%20b". Site 3 uses a fixed page with no account.
		if(id == R.id.aliuser_title_bar_right_button){
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Help");
            String url = "https://ihelp.taobao.com/pocket/visitorServicePortal.htm?from=n_signin_taobao";
            if(mLoginSite==3){
                   url = "https://gcx.1688.com/cbu/aniuwireless/portal.htm?pageId=244585&_param_digest_=c799a11f30d42adb7117001321218160";
            }else{
                String account= getAccount();
                if(!TextUtils.isEmpty(account)) {
                    url = url+"&bizUserName="+Uri.encode(account);
                }
            }
            // WebViewActivity receives the page address under the "UrlKey" extra.
            Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
            intent.putExtra("UrlKey", url);
            startActivity(intent);
        }else if(id == R.id.loginFindPwd){
            UserTrackAdapter.sendControlUT("Page_Login1","Button-ResetPwd");
            handleFindPWD();
        }else if(id == R.id.accountSwithArrow){
            try{
                // Threshold 0 lets the list show with empty text. filter(null) reruns the
                // adapter's filter so it shows the current history.
                mAccountInputView.showDropDown();
                mAccountInputView.setThreshold(0);

                // 为了展示最新的历史数据列表，刷新Adapter.
                if (mLoginHistoryAdapter != null) {
                    Filter filter = mLoginHistoryAdapter.getFilter();
                    if (filter != null) {
                        filter.filter(null);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (id == R.id.name) {
            // Views with id name carry their HistoryAccount as tag.
            onItemClick(v);
        }
    }

    /**
     * When the global mFindPwdFilter is set, it decides the flow from the account and reports
     * through mPreHandlerCallback; otherwise findpwd starts without a havana id.
     */
    private void handleFindPWD() {
        if (AliUserLogin.mFindPwdFilter != null) {
            AliUserLogin.mFindPwdFilter.preHandle(getActivity(), getAccount(), null, mPreHandlerCallback);
        } else {
            findpwd(null);
        }
    }

    @Override
    public void onShowFindPwdInAlert() {
        handleFindPWD();
    }

    @Override
    protected void findpwd(String havanaid) {
        // Records the reset-password control event before branching.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_Login1", "Button-ResetPwd");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    	// A selected entry with an alipayHid only gets an informational alert whose single button
    	// dismisses it.
    	if(alipayAccountInTaoFragment){
    		mActivityHelper.alert(
                    "",
                    mAttachedActivity.getResources().getString(
                            R.string.alimember_alipay_findpwd),
                    mAttachedActivity.getResources().getString(
                            R.string.alimember_alert_agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivityHelper.dismissAlertDialog();
                        }
                    }, null, null);
	    } else{
	        AccountCenterParam newAcountParam = new AccountCenterParam();
            newAcountParam.userInputName = getAccount();
            newAcountParam.fromSite = mLoginSite;
	        // A non-empty havanaid uses the id-based reset. Otherwise the current account and site
	        // go in an AccountCenterParam.
	        if(!TextUtils.isEmpty(havanaid)){
	            mLoginBusiness.toForgetPasswordWithHavanaid(mAttachedActivity,mLoginSite,havanaid);
            }else{
                mLoginBusiness.toForgetPassword(mAttachedActivity, newAcountParam);
            }
	    }
    }

    /**
     * 获取当前登录用户的登录信息
     * @return LoginType
     */
    @Override
    public LoginType getLoginType(){
        // Typed accounts always count as TAOBAO_ACCOUNT; only a history selection carries its own
        // type.
        if(isDropdownAccount) {
            return mLoginType;
        }else{
            return LoginType.TAOBAO_ACCOUNT;
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener and dropping the reference comes before super.onDestroy;
        // setScrollerHight checks for null, so a runnable still pending skips the scroll.
        if(mPasswordInputBox != null) {
            mPasswordInputBox.setPasswordVisibleStateChangeListener(null);
            mPasswordInputBox = null;
        }
        super.onDestroy();
    }

    public void onItemClick(View v) {
        // The tag must be a HistoryAccount. Threshold 1 applies once the selection is made.
        mAccountInputView.setThreshold(1);
        HistoryAccount loginHistoryAccout = (HistoryAccount) v.getTag();
        String account = AccountUtil.hideAccount(loginHistoryAccout.userInputName);
        if (LoginType.ALIPAY_ACCOUNT.getType().equals(loginHistoryAccout.loginType)) {
            mLoginType = LoginType.ALIPAY_ACCOUNT;
        } else {
            mLoginType = LoginType.TAOBAO_ACCOUNT;
        }
        // A non-zero alipayHid sets the find-password alert flag and switches the password hint.
        alipayAccountInTaoFragment = loginHistoryAccout.alipayHid!=0L;
        if (loginHistoryAccout.alipayHid!=0L) {
            mPasswordInput.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
        } else {
            mPasswordInput.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
        }
        // 选择登录的不是同一个账号则清空密码框
        if (TextUtils.isEmpty(mCurrentSelectedAccount) || !mCurrentSelectedAccount.equals(loginHistoryAccout.userInputName)) {
            mCurrentSelectedAccount = loginHistoryAccout.userInputName;
            mPasswordInput.setText(null);
        }
        // isDropdownAccount stays false while the masked text is written and turns true
        // afterwards, so getAccount returns mCurrentSelectedAccount.
        isDropdownAccount = false;
        if (!TextUtils.isEmpty(account)) {
            mAccountInputView.setText(account);
            mAccountInputView.setSelection(account.length());
        }
        mAccountInputView.requestFocus();
        isDropdownAccount = true;
        mAccountInputView.dismissDropDown();
    }

    @Override
    public boolean onLongClick(final View v) {
        if (mAttachedActivity != null) {
            alert(mAttachedActivity.getResources().getString(R.string.aliuser_tb_account_remove_title),
                    mAttachedActivity.getResources().getString(R.string.aliuser_tb_account_remove_info),
                    mAttachedActivity.getResources().getString(R.string.aliuser_tb_account_remove_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The long-pressed view's tag is the entry to delete, read when the
                            // dialog is confirmed.
                            final HistoryAccount loginHistory = (HistoryAccount) v.getTag();
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    UserTrackAdapter.sendControlUT("Page_Login1","Button-DeleteUser");
                                    deleteAccount(loginHistory);
                                }
                            });

                            String reportString = "loginAccountSelectView";
                            TLogAdapter.e("delete", reportString, null);
                        }
                    }, mAttachedActivity.getResources().getString(R.string.aliuser_tb_account_remove_cancel), null);
        }
        return true;
    }
    /**
     * Runs on the background thread. The entry is removed from the in-memory list and from
     * storage. Only when the in-memory removal succeeded is the list re-read from storage and the
     * UI refreshed on the main thread.
     */
    private void deleteAccount(HistoryAccount loginHistory) {
        boolean ret = loginHistoryList.remove(loginHistory);
        SecurityGuardManagerWraper.removeHistoryAccount(loginHistory);
        if (ret) {
            loginHistoryList = SecurityGuardManagerWraper.getHistoryAccounts();
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    notifyChange();
                }
            });
        }
    }
    /**
     * Hands the new list to the adapter, refreshes it, then reruns updateRecentList so the arrow
     * and prefilled account match what remains.
     */
    private void notifyChange() {
        if (mLoginHistoryAdapter != null) {
            mLoginHistoryAdapter.afterDeleteHistory(loginHistoryList);
            mLoginHistoryAdapter.notifyDataSetChanged();
        }
        updateRecentList();
    }

    @Override
    public void setScrollerHight() {
        // Runs 100 ms later on the handler. Example: the password box at screen y 600 gives 640; a
        // find-password link at y 720 replaces that with 720. The container is scrolled to that y.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int scrollerHight = 0;
                int[] locationInputBox = new int[2];
                if(mPasswordInputBox!=null) {
                    mPasswordInputBox.getLocationOnScreen(locationInputBox);
                    scrollerHight = locationInputBox[1] + 40;

                    if (mLoginFindPwd != null) {
                        int[] location = new int[2];
                        mLoginFindPwd.getLocationOnScreen(location);
                        scrollerHight = location[1];
                    }
                    if(mViewContainers!=null){
                        mViewContainers.scrollTo(0, scrollerHight);
                    }
                }

            }
        }, 100);
    }

}
