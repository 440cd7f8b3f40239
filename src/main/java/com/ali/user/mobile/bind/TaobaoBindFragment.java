/*
 * Collects an account and password, plus a check code when the server asks for one, and passes
 * them to LoginAndBindBusiness to bind or log in. setNeedBind must be called before the view is
 * built, because initView and getAccount branch on isNeedBind: when it is true the user types or
 * picks an account, otherwise the fixed taobaoNick is shown and used. The shared mLoginParam is
 * filled from the inputs by getLoginParams just before each bind or login call. Its check-code
 * fields are cleared whenever the account text changes. Results come back through
 * LoginResultListener, and onActivityResult resumes a login when another activity returns.
 */
package com.ali.user.mobile.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.bind.biz.LoginAndBindBusiness;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.register.TaoUrlSpan;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAccountTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.MonitorUtil;
import com.ali.user.mobile.utils.ReflectionHelper;
import com.ali.user.mobile.utils.SecurityUtil;

import java.io.Serializable;

public class TaobaoBindFragment extends BaseFragment {
    private LoginAndBindBusiness mLoginAndBindBusiness;
    private String taobaoNick;
    private TextView taobaoLogo;
    private TextView taobaoTips;
    private Button mBindButton;
    private View mScreenContainers;
    private View mViewContainers;
    private TextView mTaobaoProtocol;//自定义view用来显示淘宝规则
    AUAutoCompleteTextView mAccountCompleteTextView;
    AUInputBox mPasswordInputBox;
    private AUAccountTextView mAccountTextView;
    /**
     * Loaded once when the class is first used, so DataProviderFactory must already hold an
     * application context by then; initView loads it again if the field is null.
     */
    private static Typeface iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),
            "alimember_iconfont.ttf");
    LoginParam mLoginParam;
    AUCheckCodeGetter mLoginCheckCodeGetter;
    private long mRenderStartTime;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Enables or disables mBindButton from the inputs registered in initNullChecker.
     */
    private EditTextHasNullChecker mHasNullChecker = new EditTextHasNullChecker();
    private BindClickListener bindClickListener = new BindClickListener();
    private LoginResultListener loginResultListener = new LoginResultListener();
    private LoginCheckcodeListener checkcodeListener = new LoginCheckcodeListener();
    private String accountId;
    public static final String Tag = "Login.TaobaoBindFragment";
    private static final String FRAGMENT_LAYOUT = "alimember_fragment_bind_taobao";
    /**
     * Chosen through setNeedBind and read once by initView; getAccount and BindClickListener also
     * read it on each call.
     */
    boolean isNeedBind;
    /**
     * While true, getAccount returns mCurrentSelectedAccount instead of the typed text; the next
     * edit of the account field resets both and empties the field.
     */
    boolean isDropdownAccount;
    String mCurrentSelectedAccount;

    public TaobaoBindFragment() {
        // Gives mLoginParam a value before any arguments are read; initListener replaces it with
        // the "key_loginParam" argument when the fragment has arguments.
        mLoginParam = new LoginParam();
    }

    /**
     * 淘宝规则
     */
    private void initBindTips() {
        String text = getResources().getString(R.string.alimember_bind);
        SpannableString clause = new SpannableString(text);// 创建一个字符串
        // Characters 0 to 10 of the string get the gray color, so the string needs at least 15
        // characters, or setSpan throws IndexOutOfBoundsException.
        clause.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 文字字体颜色设置
        TaoUrlSpan taourlSpan = new TaoUrlSpan("http://www.taobao.com/go/chn/member/agreement.php");
        // Characters 11 to 14 become the clickable span; the end index is exclusive, so a span of
        // 11 to 15 covers four characters.
        clause.setSpan(taourlSpan, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置点击效果
        mTaobaoProtocol.setText(clause);
        // Without LinkMovementMethod the TextView would not pass taps to TaoUrlSpan, and the link
        // would not respond.
        mTaobaoProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Service of LoginAndBind
     */
    protected void initService() {
        // Runs in onCreate, before onCreateView, so the business object already exists when
        // loginAfterRegister may call login; its results come back through loginResultListener.
        mLoginAndBindBusiness = new LoginAndBindBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener,
                this);
    }

    /**
     * Only takes effect if called before onCreateView, since initView reads isNeedBind once to
     * pick which widgets are shown.
     */
    public void setNeedBind(boolean isNeedBind, String accountId, String taobaoNick){
        this.isNeedBind = isNeedBind;
        this.accountId = accountId;
        this.taobaoNick = taobaoNick;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts need the host to be a LoginActivity, which extends BaseFragmentActivity here;
        // any other activity throws ClassCastException.
        mAttachedActivity = (BaseFragmentActivity)activity;
        mScreenContainers = ((LoginActivity)activity).findViewById(R.id.loginContainer);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String selFragment = null;
        // A layout name saved under "key_fragment_login" takes priority; when it is null or blank,
        // FRAGMENT_LAYOUT is used.
        if (savedInstanceState != null) {
            selFragment = savedInstanceState.getString("key_fragment_login");
        }
        View view = inflater.inflate(ResourceUtil.getLayoutId(StringUtil.isBlank(selFragment) ? FRAGMENT_LAYOUT : selFragment), container, false);
        // The order matters: initView binds the widgets that initListener then wires, and
        // loginAfterRegister runs last because it needs both the widgets and the mLoginParam that
        // initListener reads from the arguments.
        initView(view);
        initListener();
        initRds();
        loginAfterRegister();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress shown by getLoginParams is dismissed before the business object is
        // released.
        dismissProgress();
        mLoginAndBindBusiness.release();
    }

    @Override
    protected void initPageViews() {
    }

    @Override
    protected void onPage(String url, String title, String status) {
    }

    @Override
    public void onResume() {
        // Runs on the main thread 300 ms after resume; focus goes to the password when the fixed
        // nick is shown, and to the account field otherwise.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isNeedBind){
                    mPasswordInputBox.requestFocus();
                }else{
                    mAccountCompleteTextView.requestFocus();
                }

                // getActivity() returns null if the fragment is detached during the delay; the
                // catch turns that NullPointerException into a printed stack trace.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mPasswordInputBox, InputMethodManager.SHOW_FORCED);// 强制显示键盘
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
        super.onResume();
    }

    private void initView(View view) {
        mViewContainers = ResourceUtil.findViewById(view, "viewContainers");

        mAccountCompleteTextView = (AUAutoCompleteTextView)ResourceUtil.findViewById(view, "accountInput");
        mPasswordInputBox = (AUInputBox)ResourceUtil.findViewById(view, "passwordInput");
        mLoginCheckCodeGetter = (AUCheckCodeGetter)ResourceUtil.findViewById(view, "checkCodeGetter");

        mBindButton = (Button)ResourceUtil.findViewById(view, "loginButton");
        mTaobaoProtocol = (TextView)ResourceUtil.findViewById(view, "alimember_bind");
        // BindClickListener compares clicks against the id of "bindButton", and that is the view
        // kept in mBindButton.
        mBindButton = (Button)ResourceUtil.findViewById(view, "bindButton");

        mAccountTextView = (AUAccountTextView)ResourceUtil.findViewById(view, "accountView");
        taobaoTips = (TextView)ResourceUtil.findViewById(view, "alimember_tips");
        initBindTips();
        // In the fixed-nick mode the editable account field is hidden, taobaoNick is shown
        // read-only, the button text changes and the tips replace the protocol text.
        if(!isNeedBind){
            mAccountCompleteTextView.setVisibility(View.GONE);
            mAccountTextView.setVisibility(View.VISIBLE);
            mAccountTextView.setAccountText(taobaoNick);
            mBindButton.setText(ResourceUtil.getStringById(R.string.alimember_comfirm));
            mTaobaoProtocol.setVisibility(View.GONE);
            taobaoTips.setVisibility(View.VISIBLE);
        }

        taobaoLogo = (TextView)ResourceUtil.findViewById(view, "alimember_tblogo");
        if (null == iconfont) {// 读取字体文件
            iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
        }
        taobaoLogo.setTypeface(iconfont);
    }

    @SuppressWarnings("deprecation")
    private void initListener() {
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            // loginParam参数
            mLoginParam = (LoginParam)bundle.get("key_loginParam");
            // getLong returns 0 when "startTime" is missing, and the next check then falls back to
            // the current time.
            mRenderStartTime = bundle.getLong("startTime");
        }
        if (mRenderStartTime <= 0) {
            mRenderStartTime = System.currentTimeMillis();
        }

        mAccountCompleteTextView.setCleanButtonOnClickListener(bindClickListener);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(bindClickListener);
        mLoginCheckCodeGetter.setCheckCallback(checkcodeListener);
        mBindButton.setOnClickListener(bindClickListener);

        initNullChecker();
        mAccountCompleteTextView.getInputView().setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccountCompleteTextView.getInputView().setDropDownBackgroundResource(R.drawable.alimember_history_user_down);
        // Suggestions drop down once one character has been typed.
        mAccountCompleteTextView.getInputView().setThreshold(1);
        mAccountCompleteTextView.getInputView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the account makes an earlier check code invalid, so its id and value
                // are cleared and the getter is hidden until the server asks again.
                mLoginParam.checkCodeId = null;
                mLoginParam.checkCode = null;
                mLoginCheckCodeGetter.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After a dropdown pick, the first edit empties the whole field and returns to
                // typed mode. For example, with "abc" picked, typing one more character leaves the
                // field empty. The clear() call fires this watcher again, but the flag is already
                // false, so it does not loop.
                if (isDropdownAccount)// 由选中下拉项变为输入模式，设置isDropdownAccount为false，清空显示
                {
                    isDropdownAccount = false;
                    mCurrentSelectedAccount = "";
                    s.clear();// 清空用户名输入框
                }
            }
        });
        isDropdownAccount = false;
        mAccountCompleteTextView.getInputView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // A local broadcast stays inside the app process and reaches only receivers registered
        // with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(
            new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**
     * 输入框内容监听器
     */
    private void initNullChecker() {
        // The account, password and check-code inputs are all watched; onCheckCodeRefresh later
        // calls validate so the button state is recomputed once the check-code input is shown.
        mHasNullChecker.addNeedEnabledButton(mBindButton);
        mHasNullChecker.addNeedCheckView(mAccountCompleteTextView.getInputView()); //设置登陆输入按钮不为空，需添加校验
        mAccountCompleteTextView.getInputView().addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mPasswordInputBox.getEtContent()); //设置登陆输入按钮不为空，需添加校验
        mPasswordInputBox.getEtContent().addTextChangedListener(mHasNullChecker);
        mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mLoginCheckCodeGetter.getCheckCodeInput().getEtContent());
    }

    private void initRds() {


    }

    private void loginAfterRegister() {
        // Read before any change, so the empty check below sees what the field held when the view
        // was created.
        String account = mAccountCompleteTextView.getInputView().getText().toString();
        // A loginAccount passed in the arguments is filled in. With no token the user is sent to
        // the password field. With a token the login starts at once, with no tap on the button.
        if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
            isDropdownAccount = false;// 清空
            mCurrentSelectedAccount = mLoginParam.loginAccount;
            initAccount(mCurrentSelectedAccount);
            if (TextUtils.isEmpty(mLoginParam.token)) {
                showInputMethodPannel(mPasswordInputBox.getEtContent());
            } else {
                getLoginParams(mLoginParam);
                mLoginAndBindBusiness.login(mLoginParam);
            }
        } else if(TextUtils.isEmpty(account)){
            mAccountCompleteTextView.getInputView().setText(null);
            showInputMethodPannel(mAccountCompleteTextView.getInputView());
        }
    }

    private void initAccount(String account) {
        // Raising the threshold to Integer.MAX_VALUE stops setText from opening the suggestion
        // dropdown; the original threshold is restored afterwards.
        int orignThreshold = mAccountCompleteTextView.getInputView().getThreshold();
        mAccountCompleteTextView.getInputView().setThreshold(Integer.MAX_VALUE);
        mAccountCompleteTextView.getInputView().requestFocus();
        if (!TextUtils.isEmpty(account)) {
            mAccountCompleteTextView.getInputView().setText(account);
            mAccountCompleteTextView.getInputView().setSelection(account.length());
        }
        mAccountCompleteTextView.getInputView().setThreshold(orignThreshold);
    }

    private void getLoginParams(LoginParam loginParam) {
        // The progress shown here is dismissed in onDestroy.
        showProgress("");
        mLoginParam.accountId = accountId;
        loginParam.loginAccount = getAccount();
        // A matching history entry supplies the device token key and the user id; with no match
        // those fields keep whatever loginParam already held.
        HistoryAccount ha = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        if (ha != null) {
            loginParam.deviceTokenKey = ha.tokenKey;
            loginParam.havanaId = ha.userId;
        }
        loginParam.loginPassword = mPasswordInputBox.getEtContent().getText().toString();
        // The validation type defaults to password and switches to check mode when a scene is set.
        // For example, scene "x" gives WITH_CHECK, and null or "" keeps WITH_PWD.
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = LoginType.TAOBAO_ACCOUNT.getType();
        if (!TextUtils.isEmpty(loginParam.scene)) {
            loginParam.validateTpye = LoginValidType.WITH_CHECK;
        }
        loginParam.tid = AppInfo.getInstance().getTid();
        SecurityUtil.startAntiTrojan(getAccount(), mAttachedActivity.getApplicationContext());


        // Read even while the getter is hidden, in which case it is whatever text the check-code
        // box currently holds.
        loginParam.checkCode = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().getText().toString();
    }

    private String getAccount(){
        // There are three cases: the fixed nick when not binding, the picked dropdown account in
        // dropdown mode, and otherwise the typed text.
        if(isNeedBind){
            return isDropdownAccount ?
                    mCurrentSelectedAccount : (mAccountCompleteTextView.getInputView().getText().toString());
        }else{
            return taobaoNick;
        }
    }

    private class BindClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clean button and the down arrow share this listener but match no branch here, so
            // their clicks do nothing in this method.
            if (v.getId() == ResourceUtil.getViewId("bindButton")) {
                // The click time is stored on the business object before the request is built and
                // sent.
                mLoginAndBindBusiness.mClickStartTime = System.currentTimeMillis();
                closeInputMethod(mBindButton);
                getLoginParams(mLoginParam);
                // Both branches call bind with the same arguments; they differ only in the view
                // name written to the monitor log.
                if(isNeedBind){
                    mLoginAndBindBusiness.bind(mLoginParam, accountId);
                    MonitorUtil.writeLog("bind", "bindAccountInputView", getAccount(), mAttachedActivity);
                }else{
                    mLoginAndBindBusiness.bind(mLoginParam, accountId);
                    MonitorUtil.writeLog("bind", "loginAccountInputView", getAccount(), mAttachedActivity);
                }
            }
        }
    }

    private void cleanData() {
        // These are the same three steps as the account watcher; they are used when the returned
        // activity result is a cancel or quit.
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    class LoginResultListener implements LoginResultFilter {
        @Override
        public void onCheckCodeRefresh(Drawable img) {
            // A null image keeps the previous picture, but the getter is still shown and its
            // loading animation stopped.
            if (img != null) {
                mLoginCheckCodeGetter.setCheckCodeImg(img);
            }
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
            mHasNullChecker.validate();
        }

        @Override
        public void onResetCheckCode() {

        }

        @Override
        public void onErrorReLogin() {
        }

        @Override
        public void onError(MtopMloginServiceLoginResponseData mtopMloginServiceLoginResponseData) {
        }

        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData response, final boolean isFromRegist) {
            // The caller is looked up lazily by reflection. A lookup failure is only printed, and
            // the result is then dropped.
            if (AliUserLogin.mLoginCaller == null) {
                /* try load biz apk class. */
                try {
                    Class<?> callerAliuserSdk = Class.forName("com.ali.user.biz.api.LoginCaller");
                    AliUserLogin.mLoginCaller = (OnLoginCaller)ReflectionHelper.invokeMethod(callerAliuserSdk,
                        callerAliuserSdk.getDeclaredMethod("getInstance"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (AliUserLogin.mLoginCaller == null) {
                return;
            }

            // On the Parcelable callback, success is broadcast with the from_register flag; the
            // Serializable callback only logs.
            AliUserLogin.mLoginCaller.filterLogin(response, new AbsNotifyFinishCaller() {
                @Override
                public void notifyPacelable(Parcelable pacelable) {
                    Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                    intent.putExtra("from_register", isFromRegist);
                    LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);

                }

                @Override
                public void notifySerializable(Serializable seri) {
                    Log.e(Tag, "notifySeri");
                }
            });
        }

    }

    private class LoginCheckcodeListener implements AUCheckCodeGetter.CheckCodeGetCallback {
        @Override
        public void onRefresh() {
            // Asks the business object for a new check code; the new image arrives later through
            // onCheckCodeRefresh.
            mLoginAndBindBusiness.reloadCheckCode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0x101 with result 258, 259 or RESULT_CANCELED is handled here; any other
        // result goes straight to super.
        if (requestCode == 0x101 && (resultCode == 258 || resultCode == Activity.RESULT_CANCELED||resultCode==259)) {
            // A cancel or a "quit" action clears the check code and the password, then returns
            // without calling super.
            if ((data != null && "quit".equals(data.getStringExtra("action"))) || resultCode == Activity.RESULT_CANCELED) {
                cleanData();
                mPasswordInputBox.setText("");
                return;
            } else {
                // For result 259 the activity's login param is preferred when present, the
                // returned query string and accountId are set on it, and the login is sent again.
                if (data != null && resultCode == 259) {
                    String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    if (mAttachedActivity != null && ((LoginActivity)mAttachedActivity).getLoginParam() != null) {
                        mLoginParam = ((LoginActivity)mAttachedActivity).getLoginParam();
                    }
                    mLoginParam.h5QueryString = h5QueryString;
                    mLoginParam.accountId = accountId;
                    getLoginParams(mLoginParam);
                    mLoginAndBindBusiness.login(mLoginParam);
                    MonitorUtil.writeLog("login", "loginAccountInputView", getAccount(), mAttachedActivity);
                } else if (mLoginParam != null && mLoginParam.externParams != null
                    && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
                        mLoginParam.h5QueryString = data != null ? data.getStringExtra("aliusersdk_h5querystring") : null;
                        getLoginParams(mLoginParam);
                        mLoginAndBindBusiness.login(mLoginParam);
                    } else if (mAttachedActivity != null && ((LoginActivity)mAttachedActivity).mLoginParam != null) {
                        mLoginParam = ((LoginActivity)mAttachedActivity).mLoginParam;
                        mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                        getLoginParams(mLoginParam);
                        mLoginAndBindBusiness.login(mLoginParam);
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



}
