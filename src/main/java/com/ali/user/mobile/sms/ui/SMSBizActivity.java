/*
 * Base screen for entering an SMS verification code; subclasses supply the SMS type and decide
 * what to do with send and verify results. onCreate inflates the layout and binds the views. It
 * reads the number, country codes and token from the launching intent, wires listeners, triggers
 * the first send at once through the check-code view, and then registers security tracking on the
 * controls. Sending and verifying both run on BackgroundExecutor. Sending calls ClientSMSService
 * and passes the reply, with the view's SendResultCallback, to afterSendSms. The Next button
 * submits the typed code through UserRegisterServiceImpl and posts afterVerifySms to the main
 * thread.
 */
package com.ali.user.mobile.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.SMSConstant;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.taobao.statistic.TBS;

/**
 * [描述] 短信操作核心页面，项目中的短信操作由此抽取
 */
public abstract class SMSBizActivity extends BaseActivity implements android.view.View.OnClickListener{

	protected TextView mSmsMobileTip;
	protected AUCheckCodeHorizontalView mCheckCodeView;
	protected EditText mCheckCodeInputBox;
	protected Button mNextStep;
	protected String mToken;
	protected String mobileNo;
	protected String countryCode;
	protected String displayCountryCode;
	protected EditTextHasNullChecker hasNullChecker ;



	public static final String PAGE_NAME = "P_reg_writecode";

	/**
	 * Supplies the type string passed to ClientSMSService.sendSms on every send, including
	 * resends.
	 */
	protected abstract String getType();

	/*
	 * 获取短信状态
	 */
	protected abstract void afterSendSms(MtopRegisterCheckMobileResponseData mtopResponseData,SendResultCallback callback);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载Layout
		setContentView(R.layout.smssend);
		// 将后续api集成在contentview之后
		afterSetContentView();
	}

	/**
	 * 获取layout后的其他执行逻辑
	 */
	private void afterSetContentView() {
		// Field的初始化
		mSmsMobileTip = (TextView) findViewById(R.id.smsForMobile);
		mCheckCodeView = (AUCheckCodeHorizontalView) findViewById(R.id.checkCodeSend) ;
		mNextStep = (Button) findViewById(R.id.nextStep);

		//埋点输入验证码页面
		TBS.Ext.commitEvent("Page_InputPhoneMsg", 2001, "");
		// 加载数据
		afterViews();
		
		// initRDS has to follow afterViews, because mCheckCodeInputBox is assigned only inside
		// afterViews and is null before it.
		initRDS();
	}

	private void initRDS() {
		// rds
		SecurityGuardManagerWraper.initPage(PAGE_NAME);
		// 短信验证码
		SecurityGuardManagerWraper.onKeyDown(mCheckCodeInputBox, PAGE_NAME,
				"rw_code");
		SecurityGuardManagerWraper.onFocusChange(mCheckCodeInputBox, PAGE_NAME,
				"rw_code");
		SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rw_code");

		// 下一步
		SecurityGuardManagerWraper.onFocusChange(mNextStep, PAGE_NAME,
				"rw_next");
		SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rw_next");

		// 重新获取
		SecurityGuardManagerWraper.onFocusChange(
				mCheckCodeView.getSendButton(), PAGE_NAME, "rw_refetch");
		SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rw_refetch");
	}

	/**
	 * Order matters here: the code input box is fetched before initViewChains uses it, and the
	 * send callback is set in initViewListeners before mCheckCodeView.sendSms, which does nothing
	 * while no callback is set.
	 */
	private void afterViews() {
		Intent intent = getIntent();
		if (intent != null) {
			mobileNo = intent.getStringExtra(SMSConstant.MOBILEFORSMS);
			countryCode = intent.getStringExtra(SMSConstant.COUNTRYCODE_FORSMS);
			displayCountryCode = intent.getStringExtra(SMSConstant.DISPLAY_COUNTRYCODE_FORSMS);
			// The token identifies the registration session and is passed unchanged to both the
			// send and verify requests.
			mToken = getIntent().getStringExtra(SMSConstant.TOKEN);
		}
		// 展示注册标题
		mSmsMobileTip.setText(getResources().getString(R.string.smsForMobileTip, displayCountryCode, mobileNo));
		// 获取短信验证码输入框
		mCheckCodeInputBox = mCheckCodeView.getInputBox().getEtContent();
		// 初始化短信输入框的view链接
		initViewChains();
		// 为控件链接监听器
		initViewListeners();
		// 进入页面即发送短信
		mCheckCodeView.sendSms();
		// 显示输入
		showInputMethodPannel(mCheckCodeInputBox);
	}

	/**
	 * 初始化view间的链接
	 */
	private void initViewChains() {
		// Next is registered as the button the checker controls and the code box as the field it
		// checks, and the checker then receives every text change of that box.
		hasNullChecker = new EditTextHasNullChecker() ;
		hasNullChecker.addNeedEnabledButton(mNextStep);
		hasNullChecker.addNeedCheckView(mCheckCodeInputBox);
		mCheckCodeInputBox.addTextChangedListener(hasNullChecker);
	}

	/**
	 * 初始化view的监听器
	 */
	private void initViewListeners() {
		mNextStep.setOnClickListener(this);
		// 短信发送时，需要进行回调的处理
		mCheckCodeView.setOnSendCallback(new OnSendCallback() {
			@Override
			public void onSend(final SendResultCallback resultCallback) {
				// The progress indicator is shown on the main thread before the request moves to a
				// background thread.
				showProgress("");
				// 开启多线程执行的短信接口请求
				BackgroundExecutor.execute(new Runnable() {

					@Override
					public void run() {
						// resultCallback belongs to the check-code view: a subclass calls
						// onSuccess to start the 60-second resend countdown or onFail to re-enable
						// the send button.
						sendSmsInBackground(getType(), resultCallback);
					}
				});
			}

		});

	}

	/**
	 * 
	 * @param type
	 *            短信类型，该参数的值，参照信息api接口文档
	 * @param resultCallback
	 *            短信回调
	 */
	protected void sendSmsInBackground(String type,
			final SendResultCallback resultCallback) {
		try {
			TBS.Ext.commitEventBegin("Event_PhoneMsgGetCost", null);

			// The network call blocks this background thread, and afterSendSms also runs on it,
			// not on the main thread.
			afterSendSms(ClientSMSService.getInstance().sendSms(mToken, countryCode, mobileNo, type),
					resultCallback);
		} catch (RpcException e) {
			// On RpcException the progress dialog is closed and afterSendSms receives null, so
			// implementations must accept a null response.
			dismissProgressDialog();
			afterSendSms(null, resultCallback);
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the Next button is handled; the typed code is read inside the background task and
		// submitted from there.
		if (v.getId() == R.id.nextStep) {
			showProgress("");
			TBS.Page.buttonClicked("Button_next");
			TBS.Ext.commitEventBegin("Event_PhoneMsgAuthSCost", null);

			// 点击下一步提交验证码
			TBS.Ext.commitEvent("Page_InputPhoneMsg",
					2101, "Page_InputPhoneMsg-Button-Next");
			BackgroundExecutor.execute(new Runnable() {

				@Override
				public void run() {
					// 提交验证码啊
					verifySms(mCheckCodeInputBox.getText().toString());
				}
			});
		}

	}

	/**
	 * 在多线程中提交验证sms验证码的方法
	 * 
	 * @param smsCode
	 *            短信验证码
	 */
	protected void verifySms(String smsCode) {
		try {
			// On success afterVerifySms runs on the main thread. An RpcException instead closes
			// the progress dialog and goes to the shared exception handler, and afterVerifySms is
			// not called.
			final MtopRegisterCheckSMSResponseData smsGwRes = UserRegisterServiceImpl
					.getInstance().verifySMSandMobileStatus(mToken, smsCode);
			MainThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					afterVerifySms(smsGwRes);
				}
			});

		} catch (RpcException e) {
			dismissProgressDialog();
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}

	/**
	 * 提交短信验证码后的回调
	 * 
	 * @param smsGwRes
	 *            Mtop返回处理数据
	 */
	protected abstract void afterVerifySms(MtopRegisterCheckSMSResponseData smsGwRes);

	/**
	 * activity销毁时调用并停止正在运行的定时器
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown timer is a static shared by every check-code view, so stopping it here
		// also ends ticks that would otherwise keep reaching this destroyed screen.
		mCheckCodeView.stopTimer();
	}
}
