/*
 * Shows a sign-in screen for accounts saved in the login history. The screen pages through avatars
 * with dots and shows a masked user name and a password input, plus check-code views when a check
 * code is requested. onCreate loads the history and picks the starting account index, and
 * afterViews wires the listeners and the empty-field checker. If the arguments carried a token,
 * afterViews logs in at once; otherwise it focuses the password field. Each login copies the
 * selected account and the typed inputs into the shared mLoginParam and passes it to
 * LoginBusiness, whose callbacks reach LoginResultListener. mIndex is the selected page, shared by
 * the pager, login, find-password and the long-press remove-account dialog.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.ImageLoader;
import com.ali.user.mobile.utils.MD5Util;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.ReflectionHelper;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.WebViewActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply getLoginType and must have every view field non-null before afterViews runs,
 * because the login button, title bar, both inputs, check-code views, pager and dots layout are
 * used there and in the pager setup without null checks.
 */
public abstract class BaseAccountFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "login.BaseAccountFragment";

	protected AUTitleBar mTitleBar;
	protected TextView mUserName;
	protected EditText mPassWordEditText;
	protected EditText mCheckCodeInput;
	protected Button mLoginButton;
	protected TextView mSwitchTextView;
	protected TextView mFindPwdTextView;

	protected LoginBusiness mLoginBusiness;
	protected EditTextHasNullChecker mHasNullChecker;
	protected FragmentManager mFragmentManager;
	protected ImageView mCheckCodeImage;
	protected View mCheckCodeRefresh;

	protected ImageLoader imageLoader;
	protected ViewPager mViewPager;
	protected LinearLayout mDotsLayout;
	protected HistoryAccountPagerAdapter mPagerAdapter;
	/**
	 * Saved accounts backing the pager; position i in this list is page i and dot i.
	 */
	protected List<HistoryAccount> listAccounts;

	private LoginHistory history;
	protected LoginParam mLoginParam = new LoginParam();
	/**
	 * Position of the selected account in listAccounts; it starts at 0 and is updated whenever a
	 * page is selected.
	 */
	protected int mIndex = 0;

		// 登录成功失败监听
	private LoginResultListener loginResultListener = new LoginResultListener();

    public long mRenderStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        mHasNullChecker = new EditTextHasNullChecker();
        
        // If the stored history has no account list, the accounts are fetched separately; either
        // way history must be non-null for any accounts to load.
        history = SecurityGuardManagerWraper.getLoginHistory();
        if(history != null) {
        	listAccounts = history.accountHistory;
        	if(listAccounts == null || listAccounts.size() == 0) {
        		listAccounts = SecurityGuardManagerWraper.getHistoryAccounts();
        	}
        	// A stored index is used only if it falls inside the list, so index 3 with two
        	// accounts leaves mIndex at 0.
        	if (listAccounts != null && history.index < listAccounts.size()
    				&& history.index >= 0) {
    			mIndex = history.index;
    		}
        }
        
        
        
        
        imageLoader = ImageLoader.getInstance();
        // initParams writes fields of mLoginBusiness, which onAttach has already created because a
        // fragment is attached before onCreate runs.
        initParams();
    }

	protected void afterViews() {

		// Fills the user name and builds the avatar pager before listeners are attached.
		initAccount();

		// 设置按钮监听
		if (mSwitchTextView != null)
			mSwitchTextView.setOnClickListener(this);
		if (mFindPwdTextView != null)
			mFindPwdTextView.setOnClickListener(this);

		mLoginButton.setOnClickListener(this);
		mTitleBar.setBackButtonListener(this);
		mTitleBar.setRightButtonListener(this);

		// Must run after the views exist, since it registers the login button and both inputs with
		// the empty-field checker.
		initViewChain();
		if (mLoginParam != null) {
			// Without a token the user types a password, so the keyboard is opened; with a token
			// the login starts at once.
			if (TextUtils.isEmpty(mLoginParam.token)) {
				showInputMethodPannel(mPassWordEditText);
			} else {
				getLoginParams(mLoginParam);
				// The registration flag survives only if the account just registered is the one
				// being logged in; with registAccount "a" and a selected account "b" it becomes
				// false.
				if (mLoginBusiness.isFromRegist) {
					if (!TextUtils.equals(mLoginBusiness.registAccount,
							mLoginParam.loginAccount))
						mLoginBusiness.isFromRegist = false;
				}
				mLoginBusiness.login(mLoginParam);
			}
		}
        // Announces through a local broadcast that the account login screen opened.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));

	}

	/**
	 * 获取登录参数
	 */
	protected void getLoginParams(LoginParam loginParam) {
		// Shows the progress indicator before building the parameters, so every caller of this
		// method also starts the spinner.
		showProgress(mAttachedActivity.getResources().getString(
				R.string.aliuser_login_ing));
		// The list must hold an entry at mIndex; an empty list makes get throw.
		HistoryAccount userInfo = listAccounts.get(mIndex);
		if (userInfo != null) {
			loginParam.loginAccount = userInfo.userInputName;
			loginParam.havanaId = userInfo.userId;
			loginParam.deviceTokenKey = userInfo.tokenKey;
			loginParam.loginType = userInfo.loginType;
			// An alipayHid of 0 is treated as absent and stored as null.
			loginParam.alipayHid = (userInfo.alipayHid == 0 ? null : userInfo.alipayHid);
		}
		loginParam.loginPassword = mPassWordEditText.getText().toString();
		loginParam.checkCode = "" + mCheckCodeInput.getText();

		loginParam.tid = DataProviderFactory.getDataProvider().getTID();
		// Each login built here is marked as coming from the account screen, and the TID comes
		// from the data provider on each call.
		loginParam.isFromAccount = true;
	};

	/**
	 * 模板方法，抽象通过次试图链构建流程
	 */
	private void initViewChain() {
		// The login button is the control the checker enables or disables; it listens to text
		// changes in both inputs, so typing re-runs the check.
		mHasNullChecker
				.addNeedEnabledButton(mLoginButton);
		mHasNullChecker.addNeedCheckView(mPassWordEditText);
        mPassWordEditText.addTextChangedListener(mHasNullChecker);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
		mHasNullChecker.addNeedCheckView(mCheckCodeInput);
	}

	/**
	 * 清除一次登录的DataHolder
	 */
	private void cleanDataHolder() {

		// Parameters from a registration are left intact so their token and scene survive;
		// otherwise scene and token are dropped, and the "_ap_action" marker that onActivityResult
		// reads is removed.
		if (mLoginParam != null && !mLoginParam.isFromRegister) {
			mLoginParam.scene = null;
			mLoginParam.token = null;
			if (mLoginParam.externParams != null) {
				mLoginParam.externParams.remove("_ap_action");
			}
		}
	}

	/**
	 * 清除登录的存储数据
	 */
	protected void cleanData() {
		// Clears the per-login data and hides and empties the check code.
		cleanDataHolder();
		resetCheckCode();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseFragmentActivity or this cast throws; LoginBusiness is
		// created once and reports results to loginResultListener.
		mAttachedActivity = (BaseFragmentActivity) activity;
		if (mLoginBusiness == null) {
			mLoginBusiness = new LoginBusiness(mAttachedActivity,
					LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no history or no saved accounts there is nothing to page through, so the user is
		// sent to LoginActivity and this activity is finished.
		if( !(history != null && listAccounts!= null && listAccounts.size() != 0) && getActivity() != null) {
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Rebuilds LoginBusiness if it was cleared, with the same type and listener as onAttach.
	    if (mLoginBusiness == null) {
			mLoginBusiness = new LoginBusiness(mAttachedActivity,
					LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
        }
	}

	/**
	 * Counterpart of setCheckCodeVisible: drops the check-code id and value and hides the input,
	 * the image and the refresh view.
	 */
	protected void resetCheckCode() {
		mLoginParam.checkCodeId = null;
		mLoginParam.checkCode = null;
		mCheckCodeInput.setVisibility(View.GONE);
		mCheckCodeImage.setVisibility(View.GONE);
		mCheckCodeRefresh.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initAccount() {
		// The get call itself needs a non-empty list; the null check only guards a null entry.
		if (listAccounts != null && listAccounts.get(mIndex) != null) {
			mUserName.setText(AccountUtil
					.hideAccount(listAccounts.get(mIndex).userInputName));
		}

		initPageViewer();
	}

	/**
	 * Called again after an account is removed, so it creates a fresh adapter and rebuilds the
	 * dots each time.
	 */
	public void initPageViewer() {

		mPagerAdapter = new HistoryAccountPagerAdapter(mAttachedActivity);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.title_bar_icon_separate));
		// Loads the avatar URLs into the adapter before the current page is set.
		initData();
		// Takes the stored history index when it is in range, otherwise falls back to the first
		// account.
		if (history != null && history.accountHistory != null && history.index < history.accountHistory.size()
				&& history.index >= 0) {
			mIndex = history.index;
		} else {
			mIndex = 0;
		}
		// Dots are cleared first; without this a rebuild would add a second set next to the old
		// one.
		mDotsLayout.removeAllViews();
		initDots(listAccounts.size(), mDotsLayout);
		if (mIndex >= 0) {
			mViewPager.setCurrentItem(mIndex);
			mUserName
					.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
			// Accounts with a non-zero alipayHid get a different password hint and hide the
			// find-password link.
			if (listAccounts.get(mIndex).alipayHid != 0) {
				mPassWordEditText.setHint(mAttachedActivity.getResources()
						.getString(R.string.inputAlipayPwdHint));
				mFindPwdTextView.setVisibility(View.GONE);
			} else {
				mPassWordEditText.setHint(mAttachedActivity.getResources()
						.getString(R.string.inputPwdHint));
				mFindPwdTextView.setVisibility(View.VISIBLE);
			}
		}
		// Keeps the dots, masked name, password hint, find-password link and mIndex in step with
		// the page the user swipes to.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int index) {
				// Only the dot at the selected page is marked selected; every other dot is
				// cleared.
				for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
					if (i == index) {
						mDotsLayout.getChildAt(i).setSelected(true);
					} else {
						mDotsLayout.getChildAt(i).setSelected(false);
					}
				}
				mUserName.setText(AccountUtil
						.hideAccount(listAccounts.get(index).userInputName));
				if (listAccounts.get(index).alipayHid != 0) {
					mPassWordEditText.setHint(mAttachedActivity.getResources()
							.getString(R.string.inputAlipayPwdHint));
					mFindPwdTextView.setVisibility(View.GONE);
				} else {
					mPassWordEditText.setHint(mAttachedActivity.getResources()
							.getString(R.string.inputPwdHint));
					mFindPwdTextView.setVisibility(View.VISIBLE);
				}
				mIndex = index;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	/**
	 * Adds one dot per account and marks the dot at mIndex if it is in range; with one account or
	 * none the row is hidden, so size 1 gives GONE.
	 */
	private void initDots(int size, LinearLayout mDotsLayout) {
		for (int i = 0; i < size; i++) {
			mDotsLayout.addView(initDot());
		}
		if(mIndex < size && mIndex >= 0 && mDotsLayout.getChildAt(mIndex) != null)
			mDotsLayout.getChildAt(mIndex).setSelected(true);

		if (size <= 1) {
			mDotsLayout.setVisibility(View.GONE);
		} else {
			mDotsLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Inflated without a parent view; the caller adds it to the dots layout.
	 */
	private View initDot() {
		LayoutInflater inflater = LayoutInflater.from(mAttachedActivity
				.getApplicationContext());
		View dot = inflater.inflate(R.layout.aliuser_layout_dot, null);
		return dot;

	}

	/**
	 * Collects each account's avatar URL in list order, so adapter position matches the account
	 * position.
	 */
	private void initData() {

		List<String> list = new ArrayList<String>();
		for (HistoryAccount userInfo : listAccounts) {
			list.add(userInfo.headImg);
		}
		// Keeps every page alive off screen; three accounts give a limit of 3, so avatars are not
		// rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(list.size());
		mPagerAdapter.addAll(list);
	}

	/**
	 * Receives LoginBusiness results: success goes on to the login caller, and check-code events
	 * show or hide the check-code views.
	 */
	class LoginResultListener implements LoginResultFilter {

		@Override
		public void onSuccess(
				MtopMloginServiceLoginResponseData mLoginReturnData,
				final boolean isFromRegist) {
			// The login caller is looked up once by reflection through its static getInstance and
			// stored statically; any failure is printed and swallowed.
			if (AliUserLogin.mLoginCaller == null) {
				try {
					Class mLoginResultClass = Class.forName("com.ali.user.biz.api.LoginCaller");
					AliUserLogin.mLoginCaller = (OnLoginCaller) ReflectionHelper.invokeMethod(mLoginResultClass, mLoginResultClass.getDeclaredMethod("getInstance"));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
			// Without a caller the success result goes nowhere and no success broadcast is sent.
			if (AliUserLogin.mLoginCaller == null) {
				return;
			}
			// The success broadcast is sent only when the caller answers through notifyPacelable;
			// a Serializable answer does nothing here.
			AliUserLogin.mLoginCaller.filterLogin(mLoginReturnData, new AbsNotifyFinishCaller() {

				@Override
				public void notifyPacelable(Parcelable parcelable) {
					// Carries whether the login followed a registration under "from_register".
					Intent logintent = new Intent("com.ali.user.sdk.login.SUCCESS");
					logintent.putExtra("from_register", isFromRegist);
					LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(logintent);
				}

				@Override
				public void notifySerializable(Serializable serializable) {
					
				}
				
			});
		}

		@Override
		public void onError(
				com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData mLoginReturnData) {

		}

		/**
		 * Shows the new check-code image and the check-code views, then re-runs the empty-field
		 * check and empties the previous code.
		 */
		@Override
		public void onCheckCodeRefresh(Drawable loginCheckCodeDrawable) {
			if (loginCheckCodeDrawable != null
					&& mCheckCodeImage != null) {
				mCheckCodeImage
						.setImageDrawable(loginCheckCodeDrawable);
			}

			if (mCheckCodeImage != null) {
				setCheckCodeVisible();
			}
			
			// Re-validating after the views appear lets the button state reflect the newly shown,
			// still empty code input.
			if(null != mHasNullChecker){
				mHasNullChecker.validate();
			}

			if (mCheckCodeInput != null)
				mCheckCodeInput.getText().clear();
			
		}

		@Override
		public void onErrorReLogin() {

		}

		/**
		 * Delegates to resetCheckCode, which hides the check-code views again.
		 */
		@Override
		public void onResetCheckCode() {
			resetCheckCode();
		}

	}

	/**
	 * Shows all three check-code views together; resetCheckCode hides the same three.
	 */
	protected void setCheckCodeVisible() {
		mCheckCodeInput.setVisibility(View.VISIBLE);
		mCheckCodeImage.setVisibility(View.VISIBLE);
		mCheckCodeRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers the user name, login button and password views with SecurityGuardManagerWraper
	 * under PAGE_NAME, each with its own control key.
	 */
	@Override
	protected void initPageViews() {
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        SecurityGuardManagerWraper.onKeyDown(mUserName, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onFocusChange(mUserName, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onKeyPwdDown(mPassWordEditText, PAGE_NAME, "l_pwd");

	}

	/**
	 * View ids are resolved by name at run time through ResourceUtil; a click whose id matches
	 * none of the four names does nothing.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == ResourceUtil.getViewId("registNewUser")) {
			mLoginBusiness.toRegist(mAttachedActivity, null);
		} else if (i == ResourceUtil.getViewId("loginFindPwd")) {
			mLoginBusiness.toForgetPassword(mAttachedActivity);
		} else if (i == ResourceUtil.getViewId("loginButton")) {
			// Records the click time on LoginBusiness before hiding the keyboard and logging in.
			mLoginBusiness.mClickStartTime = System.currentTimeMillis();
			closeInputMethod(mLoginButton);
			loginInCurrentEnv();
		} else if (i == ResourceUtil.getViewId("title_bar_back_button")) {
			closeActivity();
		}

	}

	/**
	 * Always hides the keyboard, but only a UserAccountActivity host is finished and notified.
	 */
	protected void closeActivity() {
		closeInputMethod(mLoginButton);
		if (null != mAttachedActivity && mAttachedActivity instanceof UserAccountActivity) {
			((UserAccountActivity) mAttachedActivity).finishCurrentAndNotify();
		}

	}

	/**
	 * Without a device token key the plain forget-password flow opens. Otherwise the options are
	 * fetched on a background thread and shown on the main thread.
	 */
	protected void findPassword() {

		final HistoryAccount account = listAccounts.get(mIndex);
		if (StringUtil.isEmpty(account.tokenKey)) {
			mLoginBusiness.toForgetPassword(mAttachedActivity);
			return;
		}
		// The network call runs off the main thread; an RpcException goes to SDKExceptionHelper.
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					MtopFoundPasswordResponseData returnData = UrlFetchServiceImpl
							.getInstance().foundPassword(account.userId,
									account.tokenKey);
					if (returnData == null) {
						mActivityHelper.toast(DataProviderFactory.getApplicationContext()
								.getString(R.string.network_error), 0);
						return;
					}
					// Titles map to URLs in a fixed order, the phone option first and then the
					// password page; the list keeps that order for the dialog.
					final Map<String, String> dialogMap = new HashMap<String, String>();
					final List<String> titles = new ArrayList<String>();
					if (!StringUtil.isEmpty(returnData.mobileLoginUrl)) {
						String title = getResources().getString(
								R.string.find_pwd_phone_hint,
								AccountUtil.hideAccount(returnData.secMobile));
						dialogMap.put(title, returnData.mobileLoginUrl);
						titles.add(title);
					}
					if (!StringUtil.isEmpty(returnData.passwordFindUrl)) {
						String title = getResources().getString(
								R.string.alimember_alert_findpwd);
						dialogMap.put(title, returnData.passwordFindUrl);
						titles.add(title);
					}

					// The dialog and activity start run on the main thread once the titles are
					// built.
					MainThreadExecutor.execute(new Runnable() {

						@Override
						public void run() {
							// With both options a cancel entry is appended, so the titles are
							// phone, password, cancel; tapping index 1 opens the password URL with
							// scene "1014".
							if (titles.size() > 1) {
								titles.add(getResources().getString(
										R.string.confirm_cancel));
								final String[] ss = titles.toArray(new String[titles
										.size()]);
								mActivityHelper.alertList(ss,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancel is recognised by comparing the tapped text
												// with the cancel string.
												if (StringUtil
														.equals(getResources()
																.getString(
																		R.string.confirm_cancel),
																ss[which])) {
													mActivityHelper
															.dismissAlertDialog();
												} else {
													Intent findPwdIntent = new Intent(
															mAttachedActivity,
															WebViewActivity.class);
													findPwdIntent
															.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													findPwdIntent
															.putExtra(
																	"UrlKey",
																	dialogMap
																			.get(ss[which]));
													findPwdIntent
															.putExtra(
																	"UrlFromAccount",
																	true);
													// Uses the account selected when the option is
													// tapped to pass its login name.
													HistoryAccount account = listAccounts.get(mIndex);
													if(null != account){
														//添加登录名
														findPwdIntent.putExtra("UrlLoginId", account.userInputName);
													}

													// Only the first entry in the list gets scene
													// "1016"; any other entry gets "1014".
													if (which == 0) {
														findPwdIntent
																.putExtra(
																		"UrlScene",
																		"1016");
													} else {
														findPwdIntent
																.putExtra(
																		"UrlScene",
																		"1014");
													}
													mAttachedActivity
															.startActivity(findPwdIntent);
												}
											}
										}, true);
							} else {
								// With exactly one option it opens directly with scene "1014";
								// with none a network error toast is shown.
								Intent findPwdIntent = null;
								if (titles.size() == 1) {
									findPwdIntent = new Intent(
											mAttachedActivity,
											WebViewActivity.class);
									findPwdIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									findPwdIntent.putExtra("UrlKey",
											dialogMap.get(titles.get(0)));
									findPwdIntent.putExtra("UrlScene", "1014");
									findPwdIntent.putExtra("UrlFromAccount", true);
									mAttachedActivity.startActivity(findPwdIntent);
								} else {
									mActivityHelper.toast(DataProviderFactory.getApplicationContext()
											.getString(R.string.network_error), 0);
								}
							}
						}
					});
				} catch (RpcException exception) {
					SDKExceptionHelper.getInstance()
				.rpcExceptionHandler(exception);
				}
			}
		});

	}

	/**
	 * Same as the login button path, but also dismisses an open alert dialog first.
	 */
	protected void clickLogin() {
		mLoginBusiness.mClickStartTime = System.currentTimeMillis();

		closeInputMethod(mLoginButton);
		dismissAlertDialog();
		loginInCurrentEnv();
	}

	// 接收登录注册回调结果
	@Override
	public void onActivityResult(int arg0, int arg1, Intent data) {
		// Only request code 257 is handled, and only for result codes 258, 0 and 259.
		if (257 == arg0) {
			if (258 == arg1
					|| 0 == arg1
					|| 259 == arg1) {
				// Result 0, or data whose "action" is "quit", counts as a cancel: the data is
				// cleared, the password emptied, and the method returns before calling super.
				if (null != data
						&& "quit".equals(data.getStringExtra("action"))
						|| 0 == arg1) {
					// 取消登录时清理dataholder信息并清空密码
					cleanData();
					mPassWordEditText.setText("");
					return;
				}

				// For result 259 with data, the host activity's parameters replace mLoginParam
				// when it has them, and the login is retried with the returned h5 query string.
				if (null != data && 259 == arg1) {
					String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
					if(null != mAttachedActivity && null != ((UserAccountActivity) mAttachedActivity).getLoginParam()) {
						mLoginParam = ((UserAccountActivity) mAttachedActivity).getLoginParam();
					}
					mLoginParam.h5QueryString = h5QueryString;
					loginInCurrentEnv();
				} else if(null != mLoginParam && null != mLoginParam.externParams
						&& "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
					// Reached when the "_ap_action" marker is "continueLogin"; for example, result
					// 258 with that marker retries with the returned query string, or with null if
					// there is no data.
					mLoginParam.h5QueryString = null != data ? data.getStringExtra("aliusersdk_h5querystring") : null;
					loginInCurrentEnv();
				} else if(null != mAttachedActivity && null != ((UserAccountActivity) mAttachedActivity).getLoginParam()) {
					// Otherwise the host's parameters are used if it has them; this and the branch
					// above assume the host is a UserAccountActivity.
					mLoginParam = ((UserAccountActivity) mAttachedActivity).getLoginParam();
					mLoginParam.h5QueryString = null != data ? data.getStringExtra("aliusersdk_h5querystring") : null;
					loginInCurrentEnv();
				}
			}
		}
        // Reached by every path except the cancel path.
        super.onActivityResult(arg0, arg1, data);

	}

	/**
	 * 当前的环境登录
	 */
	protected void loginInCurrentEnv() {
		// Refreshes the parameters from the selected account and the inputs, applies the
		// registration-account rule, then starts the login.
		getLoginParams(mLoginParam);
		if (mLoginBusiness.isFromRegist) {
			if (!TextUtils.equals(mLoginBusiness.registAccount,
					mLoginParam.loginAccount))
				mLoginBusiness.isFromRegist = false;
		}
		mLoginBusiness.login(mLoginParam);
	}

	/**
	 * Detaches the checker from both inputs, closes the progress indicator, then releases
	 * LoginBusiness and clears it so onResume can build a new one.
	 */
	@Override
	public void onDestroy() {
        if (mHasNullChecker != null) {
            mPassWordEditText.removeTextChangedListener(mHasNullChecker);
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
            if (mHasNullChecker != null){
                mPassWordEditText.removeTextChangedListener(mHasNullChecker);
                mHasNullChecker = null;
            }
            mHasNullChecker = null;
        }

		dismissProgress();

		mLoginBusiness.release();
		mLoginBusiness = null;
		super.onDestroy();
	}

    /**
     * Opens LoginActivity with empty parameters; CLEAR_TOP with SINGLE_TOP reuses an existing
     * instance and clears the activities above it.
     */
    protected void getUserAccountPage() {
        Intent intent = new Intent(mAttachedActivity, LoginActivity.class);
        intent.putExtra("key_loginParam", new LoginParam());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

	/**
	 * Each subclass reports the login type it stands for.
	 */
	public abstract LoginType getLoginType();

	/**
	 * Reads the "key_loginParam" argument; isFromRegist is true only when that parameter exists
	 * and came from registration, and registAccount is "" when there is no parameter.
	 */
	private void initParams() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mLoginParam = (LoginParam) bundle
					.get("key_loginParam");
			mLoginBusiness.isFromRegist = mLoginParam != null && mLoginParam.isFromRegister;
			mLoginBusiness.utFromRegist = bundle
					.getBoolean("ut_from_register");
			mLoginBusiness.registAccount = (mLoginParam == null ? ""
					: mLoginParam.loginAccount);

		}

		// Falls back to an empty parameter set, so mLoginParam is never null after onCreate.
		if (mLoginParam == null) {
			mLoginParam = new LoginParam();
		}

		mLoginParam.isFromAccount = true;
	}

	/**
	 * True only when the parameters came from registration and still carry a token.
	 */
	private boolean isLoginFromRegister() {
		return mLoginParam != null && mLoginParam.isFromRegister
				&& !TextUtils.isEmpty(mLoginParam.token);
	}

	/**
	 * Holds the avatar URLs in the same order as listAccounts; addAll replaces the whole list and
	 * refreshes the pager.
	 */
	public class HistoryAccountPagerAdapter extends RecyclingPagerAdapter {
		private final Context mContext;
		private final List<String> mList;

		public HistoryAccountPagerAdapter(Context context) {
			super();
			mList = new ArrayList<String>();
			mContext = context;
		}

		public void addAll(List<String> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup pager) {
			ImageView imageView = null;

			Bitmap bitmap = null;
			if (convertView == null) {
				imageView = new CircleImageView(mContext);
				imageView.setTag(Integer.valueOf(position));
				bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(
						MD5Util.getMD5(mList.get(position)));

				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {

					LoadImageTask mLoadImageTask = new LoadImageTask(imageView);
					mLoadImageTask.execute(position);
					imageView.setImageResource(R.drawable.aliuser_place_holder);
				}
			} else {
				imageView = (CircleImageView) convertView;
			}
			// A long press posts the position to myHandler and returns false, so the click is not
			// consumed.
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Message message = new Message();
					message.what = position;
					myHandler.sendMessage(message);
					return false;
				}
			});
			return imageView;
		}
	}

	/**
	 * Loads one avatar off the main thread and sets it on the view it was created for.
	 */
	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
		private ImageView mImageView;
		private String mImageUrl;

		public LoadImageTask(ImageView view) {
			mImageView = view;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// The URL is read from listAccounts by position, not from the adapter's own list.
			mImageUrl = listAccounts.get(params[0]).headImg;

			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}
			// The cache is checked again because another task may have filled it since getView
			// ran.
			Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(MD5Util
					.getMD5(mImageUrl));
			if (bitmap == null)
				bitmap = loadImage(mImageUrl);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Leaves the placeholder in place when loading failed.
			if (bitmap != null && mImageView != null) {
				mImageView.setImageBitmap(bitmap);
			}
		}

		/**
		 * Downloads only when no file exists at the URL's path; the file is then decoded with a
		 * target of 160 and cached under the URL's MD5 key.
		 */
		private Bitmap loadImage(String url) {
			File imageFile = new File(getImagePath(url));
			if (!imageFile.exists()) {
				downloadImage(url);
			}
			if (url != null) {
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
						imageFile.getPath(), 160);
				if (bitmap != null) {
					imageLoader.addBitmapToMemoryCache(MD5Util.getMD5(url), bitmap);
					return bitmap;
				}
			}
			return null;
		}

		private void downloadImage(String url) {

			HttpURLConnection con = null;
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			File imageFile = null;
			try {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.e("TAG", "monted sdcard");
				} else {
					Log.e("TAG", "has no sdcard");
				}
				con = (HttpURLConnection) new URL(url).openConnection();
				// Waits 5 seconds to connect and 15 seconds for reads.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(15 * 1000);
				con.setDoInput(true);
				con.setDoOutput(false);
				in = new BufferedInputStream(con.getInputStream());
				imageFile = new File(getImagePath(url));
				FileOutputStream output = new FileOutputStream(imageFile);
				out = new BufferedOutputStream(output);
				// Copies the response in 1024-byte chunks, flushing after each.
				byte[] b = new byte[1024];
				int length = -1;
				while ((length = in.read(b)) != -1) {
					out.write(b, 0, length);
					out.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download deletes the partial file, so the next load finds no file and
				// downloads again.
				if (imageFile != null) {
					imageFile.delete();
					imageFile = null;
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// After a download the file is decoded and cached here as well.
			if (imageFile != null) {
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
						imageFile.getPath(), 160);
				if (bitmap != null) {
					imageLoader.addBitmapToMemoryCache(MD5Util.getMD5(url), bitmap);
				}
			}
		}

		/**
		 * Every URL maps to one file named by its MD5 in a HeadImages folder on external storage;
		 * the folder is created if missing.
		 */
		private String getImagePath(String url) {
			String imagePath = Environment.getExternalStorageDirectory()
					.getPath() + "/HeadImages/";
			File destDir = new File(imagePath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			return imagePath + MD5Util.getMD5(url);
		}

	}

	/**
	 * Page name used to register the views in initPageViews.
	 */
	public static final String PAGE_NAME = "P_login";
	
	/**
	 * Shows the remove-account dialog; removal uses the pager's current item, not the position in
	 * the message.
	 */
	Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
			// 删除账号
            String title  =  mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_title); 
            String message  =  mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_info);
            String cancelttText=mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_cancel);
        	DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mActivityHelper.dismissAlertDialog();
				}
        	};
        	String okText=mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_delete);
        	DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the account, its stored entry and its dot; with three accounts and
					// page 1 removed, two remain and the pager is rebuilt.
					int curViewPagerIndex = mViewPager.getCurrentItem();
					HistoryAccount removeAccount = listAccounts.remove(curViewPagerIndex);
					SecurityGuardManagerWraper.removeHistoryAccount(removeAccount);
					mDotsLayout.removeViewAt(curViewPagerIndex);
					// When accounts remain the pager and dots are rebuilt; when none remain this
					// activity closes and the login page opens.
					if(listAccounts.size() > 0){
						mViewPager.setAdapter(null);
				    	mPagerAdapter = null;
				    	initPageViewer();
					}else{
						//没有帐号了，直接关闭自己
						mAttachedActivity.finish();
				    	getUserAccountPage();
					}

				}
        	};
        	mActivityHelper.alert(title,message, cancelttText, cancelClick, okText, okClick);
            super.handleMessage(msg);
        }  
    };  
}
