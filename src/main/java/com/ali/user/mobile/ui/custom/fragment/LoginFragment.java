/*
 * Drives an account-and-password login screen. It inflates a layout, wires the account field,
 * password box, check-code getter and links, builds a LoginParam from the inputs, and hands it to
 * a LoginBusiness, which reports back through the inner LoginResultListener. The account field can
 * show a masked history account. isDropdownAccount and mCurrentSelectedAccount together decide
 * whether getAccount returns the stored unmasked name or the typed text. The lifecycle order
 * matters: onAttach sets the activity, onCreate builds the LoginBusiness that initListener (run
 * from onCreateView) writes to, and onDestroy releases it.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.ScrollListener;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.utils.MonitorUtil;
import com.ali.user.mobile.utils.ReflectionHelper;
import com.ali.user.mobile.utils.SecurityUtil;
import com.taobao.verify.Verifier;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.Serializable;
import java.util.List;

/**
 * 淘宝原生帐号登录的Fragment
 */
@SuppressLint("NewApi")
public abstract class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, TextView.OnEditorActionListener {
    /**
     * Log tag used by LoginResultListener.notifySerializable.
     */
    public static final String                       Tag                      = "Login.LoginFragment";

    private AUTitleBar                               mTitleBar;
    private AUAutoCompleteTextView                   mAccountCompleteTextView;
    private AUInputBox                               mPasswordInputBox;
    private AUCheckCodeGetter                        mLoginCheckCodeGetter;
    private Button                                   mLoginButton;
    private TextView                                 mRegistView;
    private TextView                                 mFindPwdView;
    View                                             mViewContainers;
    /**
     * Bound to the main looper, so the delayed scroll runnables touch views on the UI thread
     * whichever thread posts them.
     */
    Handler                                          handler                  = new Handler(
                                                                                      Looper.getMainLooper());

    //登录输入校验与登录控制
    private EditTextHasNullChecker                   mHasNullChecker          = new EditTextHasNullChecker();
    /**
     * Created in onCreate through initService and set to null in onDestroy, so it is usable only
     * between those two callbacks.
     */
    private LoginBusiness                            mLoginBusinessManager;
    /**
     * Passed to LoginBusiness in initService so login outcomes come back to LoginResultListener.
     */
    private LoginResultListener                      mLoginResultManager      = new LoginResultListener();
    /**
     * Given to the check-code getter in initListener, so a refresh request there reloads the code
     * through mLoginBusinessManager.
     */
    private LoginCheckcodeListener                   mLoginCheckCodeManager   = new LoginCheckcodeListener();

    //登录参数相关
    public    LoginParam                                    mLoginParam              = new LoginParam();
    /**
     * Set from the chosen history entry's loginType in updateRecentList and onItemClick.
     */
    private LoginType                                mLoginType               = LoginType.TAOBAO_ACCOUNT;

    /**
     * Taken from the "startTime" argument, or from the current time in milliseconds when that is
     * absent or not positive.
     */
    public long mRenderStartTime;

    //常用账号获取和显示相关
    //被选中的账号，下拉选中账号后返回的值和输入的不一定相同
    String                                           mCurrentSelectedAccount;
    /**
     * The inner text view of mAccountCompleteTextView, cached in initView; this fragment also
     * receives its editor actions.
     */
    protected AUAccountAutoCompleteTextView                 mAccountInputView;
    /**
     * Arrow that opens the history dropdown; updateRecentList shows it only while loginHistoryList
     * is non-empty.
     */
    protected TextView                                 mArrowDownView;
    /**登录历史管理类**/
    private LoginHistory loginHistory;
    /**
     * History accounts shown in the dropdown; after a deletion it is replaced by the list returned
     * from SecurityGuardManagerWraper.getHistoryAccounts.
     */
    List<HistoryAccount>                              loginHistoryList;
    private LoginHistoryAdapter<HistoryAccount>                     mLoginHistoryAdapter;
    /**
     * True while the field shows a masked history account: getAccount then returns
     * mCurrentSelectedAccount, and the next edit makes the account TextWatcher wipe the field.
     */
    boolean                                          isDropdownAccount;
    private boolean                                  isNeedInputMethodPannel  = true;

    LoginParam                                       savedParam;

    private View                                     mScreenContainers;
    /**
     * Vertical offset that setScrollerHight scrolls mViewContainers to; restored from saved state,
     * otherwise 0.
     */
    int                                              scrollerHight            = 0;
    /**
     * Set only from the "headImage" saved-state key; while false, initView keeps the image hidden
     * and loadHeadImg and setHeadImg do nothing.
     */
    private boolean                                  isNeedHeadImage          = false;
    ImageView                                        mHeadImage;                                               // 头像
    /***
     * 头像链接地址
     */
    String                                           mHeadImageUrl;
    /**点击了向下翻转**/
    private boolean                                  hasClickedSwithArrow     = false;

    public LoginFragment() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Both casts require the host to be a LoginActivity that is also a BaseFragmentActivity; any
     * other host throws ClassCastException here.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = (BaseFragmentActivity) activity;
        mScreenContainers = ((LoginActivity)activity).findViewById(R.id.loginContainer);
    }

    /**
     * Builds the LoginBusiness here, after onAttach has set mAttachedActivity, because
     * initListener in onCreateView assigns fields on it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initService();
    }

    /**
     * Restores the layout name, scroll offset and flags from saved state, inflates the layout,
     * wires views and listeners, and then may start a login at once through loginAfterRegister.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String resId = null;
        if(savedInstanceState != null) {
            resId = savedInstanceState.getString("key_fragment_login");
            isNeedInputMethodPannel = savedInstanceState.getBoolean("isNeedInputMethodPannel");
            scrollerHight = savedInstanceState.getInt("scrollerHight");
            isNeedHeadImage = savedInstanceState.getBoolean("headImage");
        }

        // With no saved layout name, for example on first creation, the default
        // "alimember_fragment_login" layout is used.
        if(StringUtil.isBlank(resId)) {
            resId = "alimember_fragment_login";
        }
        int layoutId = ResourceUtil.getLayoutId(resId);

        // 初始化view
        View contentView = inflater.inflate(layoutId, container, false);
        // Must run before initListener, which dereferences every view found here.
        initView(contentView);

        //初始化监听
        initListener();

        initRds();
        // Each password edit or touch re-applies the scroll offset after 200 ms, and
        // setScrollerHight waits another 100 ms, so the scroll lands about 300 ms after the event.
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener() {

            @Override
            public void scroll() {

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);
            }

        });
        mPasswordInputBox.setEditTextOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);
                // Returning false lets the touch reach the edit text, so focus and cursor
                // placement still happen.
                return false;
            }
        });
        /**taobao的用户注册完成自动登录**/
        loginAfterRegister();

        return contentView;
    }

    /**
     * 从历史账号里面取出最近一个账号显示在输入框中
     */
    private void setUserAccountFromHistory() {
        // Outside isTaobaoApp, picks the entry at loginHistory.index, or the last entry when the
        // index is out of range: with 3 entries and index 5 it uses entry 2. Only an entry whose
        // alipayHid is 0 is filled in.
        loginHistory = SecurityGuardManagerWraper.getLoginHistory();

        if (loginHistory != null && loginHistory.accountHistory != null && loginHistory.accountHistory.size() > 0) {
            if (!DataProviderFactory.getDataProvider().isTaobaoApp()) {
                int index = loginHistory.index;
                loginHistoryList = loginHistory.accountHistory;
                if (index < 0 || index >= loginHistory.accountHistory.size()) {
                    index = loginHistory.accountHistory.size() - 1;
                }
                if (loginHistory.accountHistory.get(index).alipayHid == 0) {
                    mCurrentSelectedAccount = loginHistory.accountHistory.get(index).userInputName;
                    // Kept false while setText runs so the account TextWatcher does not wipe the
                    // text just set; it is turned true afterward so getAccount returns the
                    // unmasked name.
                    isDropdownAccount = false;
                    String hiddenInfo = AccountUtil.hideAccount(mCurrentSelectedAccount);
                    if (!TextUtils.isEmpty(hiddenInfo)) {
                        mAccountCompleteTextView.getInputView().setText(hiddenInfo);
                    }
                    isDropdownAccount = true;
                }
            }
        }
    }

    /**
     * 淘宝注册完成之后自动跳转到登录界面并登录
     */
    private void loginAfterRegister() {
        //注册完成之后会自动填入账号和密码进行登录
        /**如果是taobao的包，则会执行以下逻辑**/
        if (DataProviderFactory.getDataProvider().isTaobaoApp()) {
            /**获取账号的文本框**/
            String mAccoutText = mAccountCompleteTextView.getInputView().getText().toString();
            // Only when isTaobaoApp: the account from mLoginParam is filled in, and a login starts
            // at once if a token is present; otherwise the keyboard opens on the account field.
            if (mLoginParam != null) {
                initAccount(mLoginParam.loginAccount);
                if (TextUtils.isEmpty(mLoginParam.token)) {
                    showInputMethodPannel(mAccountCompleteTextView);
                } else {
                    getLoginParams(mLoginParam);
                    // getLoginParams has just copied isFromRegister onto the business object, so
                    // this check can only clear it, which happens when the account differs from
                    // registAccount captured from the arguments.
                    if (mLoginBusinessManager.isFromRegist &&
                            !TextUtils.equals(mLoginBusinessManager.registAccount,
                                    mLoginParam.loginAccount)) {
                        mLoginBusinessManager.isFromRegist = false;
                    }
                    mLoginBusinessManager.login(mLoginParam);
                }
            } else if (TextUtils.isEmpty(mAccoutText)) {
                // Reached only when mLoginParam is null and the field is empty.
                mAccountCompleteTextView.getInputView().setText(null);
                showInputMethodPannel(mAccountCompleteTextView);
            }
        }
    }

    /**
     * 默认选中的账号显示
     * @param account
     */
    private void initAccount(String account) {
        // Does nothing for a null or empty account; otherwise places the cursor after the last
        // character.
        if (!TextUtils.isEmpty(account)) {
            mAccountCompleteTextView.getInputView().setText(account);
            mAccountCompleteTextView.getInputView().setSelection(account.length());
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog opened by getLoginParams before releasing and dropping the
        // business object.
        super.onDestroy();
        dismissProgress();
        mLoginBusinessManager.release();
        mLoginBusinessManager = null;
    }

    /**初始化service**/
    private void initService() {
        mLoginBusinessManager = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, mLoginResultManager, this);
    }

    /**初始化界面**/
    private void initView(View contentView) {
        // Views are looked up by resource name. Among them, only mHeadImage is null-checked before
        // use, so the layout must provide the others.
        mTitleBar = (AUTitleBar) ResourceUtil.findViewById(contentView, "titlebar");
        mViewContainers = ResourceUtil.findViewById(contentView, "viewContainers");
        mAccountCompleteTextView = (AUAutoCompleteTextView) ResourceUtil.findViewById(contentView, "accountInput");
        mArrowDownView = mAccountCompleteTextView.getDownArrowView();
        mAccountInputView = mAccountCompleteTextView.getInputView();
        mAccountInputView.setOnEditorActionListener(this);
        mPasswordInputBox = (AUInputBox) ResourceUtil.findViewById(contentView, "passwordInput");
        mLoginCheckCodeGetter = (AUCheckCodeGetter) ResourceUtil.findViewById(contentView, "checkCodeGetter");
        mLoginButton = (Button) ResourceUtil.findViewById(contentView, "loginButton");
        mRegistView = (TextView) ResourceUtil.findViewById(contentView, "linkRegister");
        mFindPwdView = (TextView) ResourceUtil.findViewById(contentView, "linkFindPwd");
        mHeadImage = (ImageView) ResourceUtil.findViewById(contentView, "headImage");
        // Because isNeedHeadImage comes only from saved state, the image becomes visible only
        // after a restore that had the flag set.
        if (isNeedHeadImage && mHeadImage != null) {
            mHeadImage.setVisibility(View.VISIBLE);
        }
    }

    /**初始化监听**/
    private void initListener() {
        // 页面的监听
        Bundle bundle = getArguments();
        // Reads the login param, the from-register flag and the start time from the arguments.
        // registAccount keeps the account the screen was opened with, or "" when there is no
        // param; a missing "key_loginParam" leaves mLoginParam null.
        if (bundle != null) {
            mLoginParam = (LoginParam) bundle.get("key_loginParam");
            mLoginBusinessManager.isFromRegist = bundle.getBoolean("from_register");
            mRenderStartTime = bundle.getLong("startTime");
            mLoginBusinessManager.registAccount =
                    mLoginParam == null ? "" : mLoginParam.loginAccount;
        }

        if (mRenderStartTime <= 0) {
            mRenderStartTime = System.currentTimeMillis();
        }

        mTitleBar.setBackButtonListener(this);
        mAccountCompleteTextView.setCleanButtonOnClickListener(this);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(this);

        mLoginCheckCodeGetter.setCheckCallback(mLoginCheckCodeManager);
        mLoginButton.setOnClickListener(this);
        mFindPwdView.setOnClickListener(this);
        mRegistView.setOnClickListener(this);

        // 登录按钮enable控制
        initNullChecker();

        mAccountCompleteTextView.getInputView().setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccountCompleteTextView.getInputView().setDropDownBackgroundResource(R.drawable.alimember_history_user_down);
        // Threshold 1 starts filtering after one typed character; the arrow click lowers it to 0
        // to list everything, and onItemClick sets it back to 1.
        mAccountCompleteTextView.getInputView().setThreshold(1);
        mAccountCompleteTextView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the account drops stale check-code, scene, token and validation
                // state through cleanData and hides the check-code getter.
                cleanData();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field holds a masked selection, the first edit wipes it so a fresh
                // account is typed instead. Before that, text of at least 2 characters that equals
                // a history nick loads that entry's head image when it has a URL.
                if (isDropdownAccount) {
                    if (s.length() > 1) {
                        if (loginHistoryList != null && loginHistoryList.size() > 0) {
                            for (HistoryAccount account : loginHistoryList) {
                                if (s.toString().equals(account.nick)) {
                                    mHeadImageUrl = account.headImg;
                                    if (!TextUtils.isEmpty(mHeadImageUrl)) {
                                        loadHeadImg();
                                    }
                                }
                            }
                        }
                    }
                    // Cleared before s.clear() because clearing fires this watcher again; with the
                    // flag already false, the nested call does nothing.
                    isDropdownAccount = false;
                    mCurrentSelectedAccount = "";
                    s.clear();
                }
            }
        });
        isDropdownAccount = false;

        // 同步的方式，变成异步读取，用handler来处理
        if (!DataProviderFactory.getDataProvider().isTaobaoApp()) {
            // readRecentHistory, started on a background executor, only posts setRecentList to the
            // main thread, where the adapter and views are touched.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    readRecentHistory();
                }
            });
        }

        // Asks the keyboard for an email-address layout of plain text input.
        mAccountCompleteTextView.getInputView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // 忘记密码链接的控制
        if (DataProviderFactory.getDataProvider() instanceof DefaultAppProvider) {
            // Hides the find-password link only when the provider is a DefaultAppProvider whose
            // isFindPWDDegrade returns true.
            if (((DefaultAppProvider) DataProviderFactory.getDataProvider()).isFindPWDDegrade()) {
                mFindPwdView.setVisibility(View.GONE);
            }
        }
        // 设置默认账号
        setUserAccountFromHistory();
        // Announces through a local broadcast with action "com.ali.user.sdk.login.OPEN" that the
        // login screen opened.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(
            new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**设置是否为空**/
    private void initNullChecker() {
        // Registers the login button and the account, password and check-code fields with
        // mHasNullChecker, which is also added as a TextWatcher on each field so it re-checks on
        // every edit.
        mHasNullChecker.addNeedEnabledButton(mLoginButton);

        mHasNullChecker.addNeedCheckView(mAccountCompleteTextView.getInputView());
        mAccountCompleteTextView.getInputView().addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mPasswordInputBox.getEtContent());
        mPasswordInputBox.getEtContent().addTextChangedListener(mHasNullChecker);
        mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mLoginCheckCodeGetter.getCheckCodeInput().getEtContent());
    }

    private void initRds() {
    }

    /**
     * Called from the background executor; it only hands setRecentList to the main thread.
     */
    final void readRecentHistory() {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setRecentList();
            }
        });
    }

    /**用历史账号列表设置下拉适配器**/
    final void setRecentList() {
        // Passes this fragment to the adapter; item taps arrive in onClick as R.id.name, and long
        // presses arrive in onLongClick.
        mLoginHistoryAdapter = new LoginHistoryAdapter<HistoryAccount>(mAttachedActivity, this, this, loginHistoryList);
        mAccountCompleteTextView.getInputView().setAdapter(mLoginHistoryAdapter);
        updateRecentList();
    }

    /**
     * Shows the arrow only for a non-empty history. If mLoginParam carries an account, it is shown
     * and a login starts when a token is present; otherwise an empty field or a masked selection
     * is refilled from history.
     */
    private void updateRecentList() {
        if (mArrowDownView != null) {
            mArrowDownView.setVisibility((loginHistoryList != null && (loginHistoryList.size() > 0)) ? View.VISIBLE : View.GONE);
            String mAccount = mAccountInputView.getText().toString();
            if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) { //taobao登录
                isDropdownAccount = false;
                mCurrentSelectedAccount = mLoginParam.loginAccount;
                initAccount(mCurrentSelectedAccount);
                if (!TextUtils.isEmpty(mLoginParam.token)) { //Token可以直接登录
                    getLoginParams(mLoginParam);
                    if (mLoginBusinessManager.isFromRegist
                            && !TextUtils.equals(mLoginBusinessManager.registAccount,
                                    mLoginParam.loginAccount)) {
                        mLoginBusinessManager.isFromRegist = false;
                    }
                    mLoginBusinessManager.login(mLoginParam);
                }
            } else if (isDropdownAccount || TextUtils.isEmpty(mAccount)) { //如果逐条输入渐渐删完字符
                isDropdownAccount = false;
                if (loginHistory != null) {
                    int index = loginHistory.index;
                    if (loginHistoryList != null && loginHistoryList.size() > 0) {
                        HistoryAccount account;
                        // Unlike setUserAccountFromHistory, which falls back to the last entry,
                        // this path uses entry 0 when the index is out of range.
                        if (index >= 0 && index < loginHistoryList.size()) {	// 如果记录有问题，默认使用第一条。
                            account = loginHistoryList.get(index);
                        } else {
                            account = loginHistoryList.get(0);
                        }
                        if (account != null) {
                            mCurrentSelectedAccount = account.userInputName;
                            String hiddenAccount = AccountUtil.hideAccount(mCurrentSelectedAccount);
                            initAccount(hiddenAccount);
                            // Set after initAccount so the TextWatcher leaves the masked text
                            // alone, while getAccount returns the unmasked userInputName.
                            isDropdownAccount = true;
                            if (LoginType.ALIPAY_ACCOUNT.getType().equals(account.loginType)) {
                                mLoginType = LoginType.ALIPAY_ACCOUNT;
                            } else {
                                mLoginType = LoginType.TAOBAO_ACCOUNT;
                            }
                        }
                    } else {
                        // A history object with an empty account list leaves the field empty.
                        mAccountInputView.setText(null);
                    }
                }
            }
        }
    }

    /**
     * 登录的一些公共参数
     * @param loginParam
     */
    private void getLoginParams(LoginParam loginParam) {
        // The progress dialog opened here is dismissed in onDestroy.
        showProgress("登录中...");
        loginParam.loginAccount = getAccount();
        // Device token key and havanaId come from the history entry that matches the account, or
        // are null and 0 when none matches.
        HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        if (historyAccount != null) {
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.havanaId = historyAccount.userId;
        } else {
            loginParam.deviceTokenKey = null;
            loginParam.havanaId = 0;
        }
        loginParam.loginPassword = mPasswordInputBox.getEtContent().getText().toString();
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = LoginType.TAOBAO_ACCOUNT.getType();
        // A non-empty scene switches the validation type from WITH_PWD to WITH_CHECK.
        if (!TextUtils.isEmpty(loginParam.scene)) {
            loginParam.validateTpye = LoginValidType.WITH_CHECK;
        }
        loginParam.tid = AppInfo.getInstance().getTid();
        SecurityUtil.startAntiTrojan(getAccount(), mAttachedActivity.getApplicationContext());
        loginParam.checkCode = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().getText().toString();
        // Copies the param's isFromRegister onto the business object, overwriting what
        // initListener set from the arguments.
        mLoginBusinessManager.isFromRegist = loginParam.isFromRegister;
    }

    /**
     * For a masked selection this returns the stored unmasked name rather than the
     * AccountUtil.hideAccount form shown in the field; otherwise it returns the raw typed text.
     */
    private String getAccount() {
        return isDropdownAccount ? mCurrentSelectedAccount : mAccountCompleteTextView.getInputView().getText()
            .toString();
    }

    final void cleanData() {
        if (mLoginParam != null) {
            // Params from the register or found-password flows keep their state; for all others,
            // check code, scene, token and validation type are cleared and "_ap_action" is removed
            // from externParams.
            if (!mLoginParam.isFromRegister && !mLoginParam.isFoundPassword) {
                if (mLoginParam.checkCodeId != null) {
                    mLoginParam.checkCodeId = null;
                }
                if (mLoginParam.checkCode != null) {
                    mLoginParam.checkCode = null;
                }
                if (!TextUtils.isEmpty(mLoginParam.scene)) {
                    mLoginParam.scene = null;
                }
                if (!TextUtils.isEmpty(mLoginParam.token)) {
                    mLoginParam.token = null;
                }
                if (mLoginParam.validateTpye != null) {
                    mLoginParam.validateTpye = null;
                }
                if (mLoginParam.externParams != null) {
                    mLoginParam.externParams.remove("_ap_action");
                }
            }
        }
        // Runs whatever the param state is, so every account edit hides the check-code getter.
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The login button and the two links are matched by ids resolved from names through
        // ResourceUtil; the back button, clear button, arrow and list row are matched by R ids.
        int id = view.getId();
        if (id == ResourceUtil.getViewId("loginButton")) { //登录
            // Click time is recorded on the business object before the params are built and the
            // login starts.
            mLoginBusinessManager.mClickStartTime = System.currentTimeMillis(); //点击登录的时间记录下来
            closeInputMethod(mLoginButton);
            // mLoginParam can be null when the arguments held no "key_loginParam", so a fresh one
            // is made.
            if (mLoginParam == null) {
                mLoginParam = new LoginParam();
            }
            getLoginParams(mLoginParam);
            mLoginBusinessManager.login(mLoginParam);

            MonitorUtil.writeLog("login", "loginAccountInputView", getAccount(), mAttachedActivity);
        } else if (id == ResourceUtil.getViewId("linkRegister")) { //注册
            if (null != mAttachedActivity) {
                mLoginBusinessManager.toRegist(mAttachedActivity, null);
            } else {
                mLoginBusinessManager.toRegist(DataProviderFactory.getApplicationContext(),
                    null);
            }
            MonitorUtil.writeLog("register", "loginAccountInputView", getAccount(), mAttachedActivity);
        } else if (id == ResourceUtil.getViewId("linkFindPwd")) { //忘记密码
            mLoginBusinessManager.toForgetPassword(mAttachedActivity);
            MonitorUtil.writeLog("forget", "loginAccountInputView", null, mAttachedActivity);
        } else if (id == R.id.title_bar_back_button) { //左上角关闭按钮
            MonitorUtil.writeLog("cancel", "loginAccountInputView", null, mAttachedActivity);
            closeInputMethod(mLoginButton);
            if (mAttachedActivity != null) {
                //关闭登陆页 并返回失败监听
                ((LoginActivity)mAttachedActivity).finishCurrentAndNotify();
            }
        } else if (id == R.id.accountClearButton) {
            // Clearing the account resets the head image to the default
            // "alimember_account_headimage" drawable.
            setHeadImg(ResourceUtil.findDrawableById("alimember_account_headimage"));

        } else if (id == R.id.accountSwithArrow) {
            // Threshold 0 together with filter(null) makes the dropdown list every history
            // account; any exception is only printed.
            try {
                mAccountInputView.showDropDown();
                mAccountInputView.setThreshold(0);
                Filter filter = mLoginHistoryAdapter.getFilter();
                if (filter != null) {
                    filter.filter(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.name) {
            onItemClick(view);
        }
    }

    /**
     * Shows the chosen history account masked and remembers its unmasked name. The password is
     * cleared only when a different account is chosen. The flag stays false during setText so the
     * watcher keeps the text, then turns true so getAccount returns the real name.
     */
    public void onItemClick(View view) {
        mAccountInputView.setThreshold(1);
        // The row's tag must be a HistoryAccount, or this cast throws.
        HistoryAccount historyAccount = (HistoryAccount) view.getTag();
        String hiddenAccountInfo = AccountUtil.hideAccount(historyAccount.userInputName);
        if (LoginType.ALIPAY_ACCOUNT.getType().equals(historyAccount.loginType)) {
            mLoginType = LoginType.ALIPAY_ACCOUNT;
        } else {
            mLoginType = LoginType.TAOBAO_ACCOUNT;
        }

        if (TextUtils.isEmpty(mCurrentSelectedAccount) ||
                !mCurrentSelectedAccount.equals(historyAccount.userInputName)) {
            mCurrentSelectedAccount = historyAccount.userInputName;
            mPasswordInputBox.setText(null);
        }
        isDropdownAccount = false;
        if (!TextUtils.isEmpty(hiddenAccountInfo)) {
            mAccountInputView.setText(hiddenAccountInfo);
            mAccountInputView.setSelection(hiddenAccountInfo.length());
        }

        mAccountInputView.requestFocus();
        isDropdownAccount = true;
        mAccountInputView.dismissDropDown();
    }

    @Override
    public boolean onLongClick(final View view) {
        // Asks for confirmation first. On confirm, a UT control hit is sent and the pressed
        // account is deleted on the background executor. Returning true consumes the long press.
        if (mAttachedActivity != null) {
            alert(mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_title),
                mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_info),
                mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final HistoryAccount account = (HistoryAccount) view.getTag();
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                //UT打点（删除用户行为）
                                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
                                        "Page_Login1", "Page_Login1_Button-DeleteUser");
                                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                                deleteAccount(account);
                            }
                        });
                    }
                }, mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_cancel), null);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 257 with result 258, 259 or RESULT_CANCELED.
        if (requestCode == 257 && (resultCode == 258
                || resultCode == Activity.RESULT_CANCELED || resultCode == 259)) {
            // Cancel or action "quit" resets check-code state and empties the password, and
            // returns without calling super.
            if (resultCode == Activity.RESULT_CANCELED || (data != null && "quit".equals(
                data.getStringExtra("action")))) { //用户选择“切换账号登录”或“更换账号登录”
                cleanData();
                mPasswordInputBox.getEtContent().setText("");
                return;
            } else if (data != null && resultCode == 259) {
                // Result 259 with data resumes the login with the returned h5 query string,
                // preferring the activity's getLoginParam when it is non-null.
                String h5query = data.getStringExtra("aliusersdk_h5querystring");
                //登录参数放在loginparams里面
                if (mAttachedActivity != null &&
                        ((LoginActivity)mAttachedActivity).getLoginParam() != null) {
                    mLoginParam = ((LoginActivity)mAttachedActivity).getLoginParam();
                }
                mLoginParam.h5QueryString = h5query;
                getLoginParams(mLoginParam);
                mLoginBusinessManager.login(mLoginParam);
            } else if (mLoginParam != null && mLoginParam.externParams != null && "continueLogin"
                    .equals(mLoginParam.externParams.get("_ap_action"))) {
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                getLoginParams(mLoginParam);
                mLoginBusinessManager.login(mLoginParam);
            } else if (mAttachedActivity != null && ((LoginActivity)mAttachedActivity).mLoginParam != null) {
                mLoginParam = ((LoginActivity)mAttachedActivity).mLoginParam;
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                getLoginParams(mLoginParam);
                mLoginBusinessManager.login(mLoginParam);
            }
        }
        // Every other request or result falls through to super here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 下载头像
     */
    public void loadHeadImg() {
        // Fetches the drawable for mHeadImageUrl on the background executor and sets it on the
        // main thread through setHeadImg; nothing happens unless isNeedHeadImage is set and the
        // image view exists.
        if (isNeedHeadImage && mHeadImage != null) {
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    Drawable drawable = DrawableUtil.getDrawableFromUrl(mHeadImageUrl);
                    if (mHeadImageUrl != null) {
                        setHeadImg(drawable);
                    }
                }
            });
        }
    }

    /**
     * Posts to the main thread because loadHeadImg calls this from the background executor.
     */
    final void setHeadImg(final Drawable drawable) {
        if (isNeedHeadImage && mHeadImage != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mHeadImage.setImageDrawable(drawable);
                }
            });
        }
    }

    /**
     * Scrolls mViewContainers to x 0, y scrollerHight, 100 ms later on the main-looper handler.
     */
    final void setScrollerHight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewContainers.scrollTo(0, scrollerHight);
            }
        }, 100);
    }

    /**
     * Runs on the background executor from onLongClick. The account is removed from both the
     * in-memory list and the store; only if the in-memory list held it is the list reloaded and
     * the dropdown refreshed on the main thread.
     */
    final void deleteAccount(final HistoryAccount historyAccount) {
        boolean isDeleted = loginHistoryList.remove(historyAccount);
        SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
        if (isDeleted) {
            loginHistoryList = SecurityGuardManagerWraper.getHistoryAccounts();
            //更新界面
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    notifyChange(historyAccount);
                }
            });
        }
    }

    /**
     * Hands the reloaded list to the adapter, redraws it, and reruns updateRecentList, which hides
     * the arrow once the list is empty and may refill the field.
     */
    final void notifyChange(final HistoryAccount historyAccount) {
        mLoginHistoryAdapter.afterDeleteHistory(loginHistoryList);
        mLoginHistoryAdapter.notifyDataSetChanged();
        updateRecentList();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_NEXT on the account field moves focus to the password box; returning true
        // consumes every editor action, including all others.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                if (mPasswordInputBox != null) {
                    mPasswordInputBox.requestFocus();
                }
                break;
            default:
        }
        return true;
    }

    // 账号登录结果监听处理
    private class LoginResultListener implements LoginResultFilter {

        private LoginResultListener() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        /**
         * Of the callbacks, only this one and onCheckCodeRefresh have bodies.
         */
        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData mtopResponse, final boolean isFromRegist) {
            // If no login caller is registered, the static getInstance of
            // com.ali.user.biz.api.LoginCaller is invoked by reflection. If that fails, or the
            // caller is still null, success handling stops without notice.
            if (AliUserLogin.mLoginCaller == null) {
                try {
                    Class clazz = Class.forName("com.ali.user.biz.api.LoginCaller");
                    AliUserLogin.mLoginCaller =
                            (OnLoginCaller)ReflectionHelper.invokeMethod(clazz, clazz.getDeclaredMethod("getInstance"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (AliUserLogin.mLoginCaller == null) {
                return;
            }
            //设置登录成功
            AliUserLogin.mLoginCaller.filterLogin(mtopResponse, new AbsNotifyFinishCaller() {
                @Override
                public void notifyPacelable(Parcelable bundle) {
                    //在这里发广播，不要在UI层发广播
                    Intent loginBroadIntent = new Intent("com.ali.user.sdk.login.SUCCESS");
                    loginBroadIntent.putExtra("from_register", isFromRegist);
                    LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
                        .sendBroadcast(loginBroadIntent);
                }

                @Override
                public void notifySerializable(Serializable bundle) {
                    Log.e(Tag, "notifySeri");
                }
            });
        }

        @Override
        public void onError(MtopMloginServiceLoginResponseData mtopResponse) {
        }

        @Override
        public void onErrorReLogin() { //需要重新登录
        }

        @Override
        public void onResetCheckCode() { //切换验证码
        }

        @Override
        public void onCheckCodeRefresh(final Drawable bitmap) {
            if (bitmap != null) {
                mLoginCheckCodeGetter.setCheckCodeImg(bitmap);
            }
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
            mHasNullChecker.validate();
        }
    }

    // 验证码监听器
    private class LoginCheckcodeListener implements AUCheckCodeGetter.CheckCodeGetCallback {

        private LoginCheckcodeListener() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        /**
         * A refresh request from the check-code getter asks LoginBusiness to reload the check
         * code.
         */
        @Override
        public void onRefresh() {
            mLoginBusinessManager.reloadCheckCode();
        }
    }

}
