/*
 * Builds and sends the registration network calls. Every method except the email check fills a
 * client info block with app key, SDK version, ttid, utdid, device id and site from the data
 * provider and AppInfo. It then attaches risk data and adds its step-specific fields and any
 * session ID. Each request goes, with a fresh response object, to the MTOPWrapper singleton's
 * post, and the result is cast to the method's data type. The class keeps no state besides its
 * lazily created singleton, so the methods here do not depend on one another.
 */
package com.ali.user.mobile.register.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.register.RegisterConstants;
import com.ali.user.mobile.register.service.MtopRegisterService;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.ali.user.mobile.rpc.login.model.WUAData;
import com.ali.user.mobile.rpc.register.model.EmailVerifyRequest;
import com.ali.user.mobile.rpc.register.model.MobileCheckSMSRequest;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.ali.user.mobile.rpc.register.model.SetPasswordRequest;
import com.ali.user.mobile.rpc.safe.RSAKey;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterCaptchaCodeRequest;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5Request;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5Response;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;
import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.Map;

public class MtopRegisterServiceImpl implements MtopRegisterService {
	/**
	 * Log tag used by register for its missing-key error and its debug output.
	 */
	public final static String TAG = "Login.MtopRegisterServiceImpl";
	
	/**
	 * The one shared instance, created by the first getInstance call and reused after that.
	 */
	private static MtopRegisterService instance;
	
	public static MtopRegisterService getInstance() {
		if (instance == null) {
			instance = new MtopRegisterServiceImpl();
		}
		
		return instance;
	}
	
	/**
	 * Private, so instances come only from getInstance. The guarded block never runs because
	 * Boolean.FALSE unboxes to false.
	 */
	private MtopRegisterServiceImpl() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	/**
	 * 获取区号列表
	 */
	@Override
	public MtopRegisterInitcontextResponseData countryCodeRes() {		
		// 调用接口
		MtopRegisterInitcontextRequest request = new MtopRegisterInitcontextRequest();		
		// The six common client fields. The other builders fill them the same way, with the same
		// data provider and AppInfo sources.
		MemberRequestBase memberRequestBase = new MemberRequestBase();
		memberRequestBase.appName = DataProviderFactory.getDataProvider().getAppkey();
		memberRequestBase.sdkVersion = AppInfo.getInstance().getSdkVersion();
		memberRequestBase.ttid = DataProviderFactory.getDataProvider().getTTID();
		memberRequestBase.utdid = AppInfo.getInstance().getUtdid();
		memberRequestBase.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		memberRequestBase.site = DataProviderFactory.getDataProvider().getSite();
		
		request.info = memberRequestBase;

		// Only this method assembles risk data by hand instead of calling buildWSecurityData. It
		// uses the WUA token from getWUA plus apdid and umid from AppInfo.
		WSecurityData wSecurityData = new WSecurityData();
		WUAData wua = SecurityGuardManagerWraper.getWUA();
		// A null WUA result leaves wua unset and the request is still sent.
		if (wua != null) {
			wSecurityData.wua = wua.wua;
		}
		wSecurityData.apdId = AppInfo.getInstance().getApdid();
		wSecurityData.umidToken = AppInfo.getInstance().getUmid();
		
		request.riskInfo = wSecurityData;
		// The cast relies on post returning the data type that matches the response object passed
		// in. A mismatch would fail with ClassCastException.
		return (MtopRegisterInitcontextResponseData) MTOPWrapper.getInstance().post(request, new MtopRegisterInitcontextResponse());	
	}
	
	/**
	 * 短信验证码校验
	 */
	@Override
	public MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String sessionID, String mCheckCodeStr) {
		// 调用接口
		MtopRegisterCheckSMSRequest  request = new MtopRegisterCheckSMSRequest();
		// Risk data here comes from the wrapper's helper, as in every remaining method except the
		// email check.
		request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		
		MobileCheckSMSRequest checkSMSRequest = new MobileCheckSMSRequest();
		checkSMSRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		checkSMSRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		checkSMSRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		checkSMSRequest.utdid = AppInfo.getInstance().getUtdid();
		checkSMSRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		checkSMSRequest.site = DataProviderFactory.getDataProvider().getSite();
		
		// The user's SMS code is sent as given; nothing here trims it or rejects an empty value.
		checkSMSRequest.checkcode = mCheckCodeStr;
		
		request.info = checkSMSRequest;
		// The session ID is passed through unchanged, with no null or empty check.
		request.sessionId = sessionID;	
		return (MtopRegisterCheckSMSResponseData) MTOPWrapper.getInstance().post(request, new MtopRegisterCheckSMSResponse());
	}
	
	/**
	 * 设置密码并注册
	 */
	@Override
	public MtopRegisterResponseData register(String sessionID, String passwordStr) {
		// 调用接口
		MtopRegisterRequest mtopRegisterRequest = new MtopRegisterRequest();		
		mtopRegisterRequest.sessionId = sessionID;
		
		SetPasswordRequest setPasswordRequest = new SetPasswordRequest();
		setPasswordRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		setPasswordRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		setPasswordRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		setPasswordRequest.utdid = AppInfo.getInstance().getUtdid();
		setPasswordRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		setPasswordRequest.site = DataProviderFactory.getDataProvider().getSite();
		
		// A null or empty password skips encryption entirely, so the request is still posted with
		// password left unset.
		if (!TextUtils.isEmpty(passwordStr)) {		
			try {
				// The password is RSA-encrypted with this public key. Only the encrypted result is
				// ever put into the request.
				String rsaPubKey = RSAKey.getRsaPubkey();
				if (!TextUtils.isEmpty(rsaPubKey)) {
					String password = Rsa.encrypt(passwordStr, rsaPubKey);
					setPasswordRequest.password = password;					
				} else {
					// With no public key, the method logs and throws before anything is posted.
					Log.e(TAG, "RSAKey == null");
					throw new RpcException("getRsaKeyResult is null");
				}
				// In debug builds the encrypted password is written to the log at error level.
				if (Debuggable.isDebug()) {
					Log.e(TAG, setPasswordRequest.password);
				}
			} catch (RpcException e) {
				throw new RpcException("get RSA exception===> " + e.getMessage());
			}
		}

		// The info block is attached only after encryption has succeeded or been skipped.
		mtopRegisterRequest.info = setPasswordRequest;
		mtopRegisterRequest.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		
		return (MtopRegisterResponseData)MTOPWrapper.getInstance().post(mtopRegisterRequest, new MtopRegisterResponse());
	}
	
	/**
	 * 邮箱验证
	 */
	@Override
	public MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String EmailURL) {
		// 调用接口
		MtopRegisterValidateEmailRequest  registerValidateEmailRequest = new MtopRegisterValidateEmailRequest();
		
		// Only the URL is sent: no common client fields, session ID or risk data are set on this
		// request.
		EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
		emailVerifyRequest.url = EmailURL;
		
		registerValidateEmailRequest.info = emailVerifyRequest;
		return (MtopRegisterValidateEmailResponseData) MTOPWrapper.getInstance().post(registerValidateEmailRequest, new MtopRegisterValidateEmailResponse());
	}
	
	/**
	 * 获取图形验证码
	 */
	@Override
	public MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String sessionID) {
		// 调用接口
		MtopRegisterImageCheckCodeRequest  registerImageCheckCodeRequest = new MtopRegisterImageCheckCodeRequest();

		MemberRequestBase memberRequestBase = new MemberRequestBase();
		memberRequestBase.appName = DataProviderFactory.getDataProvider().getAppkey();
		memberRequestBase.sdkVersion = AppInfo.getInstance().getSdkVersion();
		memberRequestBase.ttid = DataProviderFactory.getDataProvider().getTTID();
		memberRequestBase.utdid = AppInfo.getInstance().getUtdid();
		memberRequestBase.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		memberRequestBase.site = DataProviderFactory.getDataProvider().getSite();
		
		registerImageCheckCodeRequest.info = memberRequestBase;
		// Like the SMS and mobile checks, this step takes its session ID from the caller.
		registerImageCheckCodeRequest.sessionId = sessionID;
		registerImageCheckCodeRequest.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		return (MtopRegisterImageCheckCodeResponseData)MTOPWrapper.getInstance().post(registerImageCheckCodeRequest, new MtopRegisterImageCheckCodeResponse());
	}
	
	/**
	 * 用户名重复性验证 ,图片验证码和短信验证码校验
	 */
	@Override
	public MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String sessionID, String mobileno, String regionCode, String ImageCheckCode) {
		// 调用接口
		MtopRegisterCheckMobileRequest  verifyMobileRequest = new MtopRegisterCheckMobileRequest();

		MobilePreCheckRequest mobilePreCheckRequest = new MobilePreCheckRequest();
		mobilePreCheckRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		mobilePreCheckRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		mobilePreCheckRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		mobilePreCheckRequest.utdid = AppInfo.getInstance().getUtdid();
		mobilePreCheckRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		mobilePreCheckRequest.site = DataProviderFactory.getDataProvider().getSite();
		
		// The parameter names differ from the interface's (regionCode for areaCode, ImageCheckCode
		// for checkCode). They feed countryCode, mobileNum and imageCheckcode in that order.
		mobilePreCheckRequest.countryCode = regionCode;
		mobilePreCheckRequest.mobileNum = mobileno;
		mobilePreCheckRequest.imageCheckcode = ImageCheckCode;
				
		verifyMobileRequest.info = mobilePreCheckRequest;
		verifyMobileRequest.sessionId = sessionID;
		verifyMobileRequest.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		return (MtopRegisterCheckMobileResponseData)MTOPWrapper.getInstance().post(verifyMobileRequest, new MtopRegisterCheckMobileResponse());
	}
	
	/**
	 * 获取H5的注册地址
	 */
	@Override
	public MtopRegisterH5ResponseData getRegisterH5Url() {
		// 调用接口		
		MtopRegisterH5Request mtopRegisterH5Request = new MtopRegisterH5Request();
		
		MemberRequestBase memberRequestBase = new MemberRequestBase();
		memberRequestBase.appName = DataProviderFactory.getDataProvider().getAppkey();
		memberRequestBase.sdkVersion = AppInfo.getInstance().getSdkVersion();
		memberRequestBase.ttid = DataProviderFactory.getDataProvider().getTTID();
		memberRequestBase.utdid = AppInfo.getInstance().getUtdid();
		memberRequestBase.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		memberRequestBase.site = DataProviderFactory.getDataProvider().getSite();
		// Only the two H5 address requests set t, the build time in epoch milliseconds.
		memberRequestBase.t = System.currentTimeMillis();
		
		mtopRegisterH5Request.info = memberRequestBase;

		mtopRegisterH5Request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post(mtopRegisterH5Request, new MtopRegisterH5Response());
	}
	
	/**
	 * 获取H5的注册地址
	 */
	@Override
	public MtopRegisterH5ResponseData getRegisterH5Url(String entry) {
		// 调用接口	
		MtopRegisterH5Request mtopRegisterH5Request = new MtopRegisterH5Request();
		
		MemberRequestBase memberRequestBase = new MemberRequestBase();
		memberRequestBase.appName = DataProviderFactory.getDataProvider().getAppkey();
		memberRequestBase.sdkVersion = AppInfo.getInstance().getSdkVersion();
		memberRequestBase.ttid = DataProviderFactory.getDataProvider().getTTID();
		memberRequestBase.utdid = AppInfo.getInstance().getUtdid();
		memberRequestBase.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		memberRequestBase.site = DataProviderFactory.getDataProvider().getSite();
		memberRequestBase.t = System.currentTimeMillis();
		// The entry is stored under the regFrom key. For example, passing
		// RegisterConstants.REGISTER_1688COMPANY yields {regFrom=CBU_ENTERPRISE}. A null entry is
		// kept as a null value, since HashMap allows it.
		Map<String, String> params = new HashMap<String, String>();
		params.put(RegisterConstants.REGISTER_FROM, entry);
		// The same map instance goes into both info.ext and the request's extra, so a change to
		// params would show in both.
		memberRequestBase.ext = params;
		
		mtopRegisterH5Request.extra = params;
		mtopRegisterH5Request.info = memberRequestBase;

		mtopRegisterH5Request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post(mtopRegisterH5Request, new MtopRegisterH5Response());
	}
	
	/**
	 * 短信验证码并选择区域
	 * @param mobileNoStr
	 * @param areaCode
	 * @return
	 */
	@Override
	public MtopRegisterCheckMobileResponseData verifyMobileAndCaptcha(String mobileNoStr, String areaCode) {	
		// 调用接口
		MtopRegisterCaptchaCodeRequest  registerCaptchCodeRequest = new MtopRegisterCaptchaCodeRequest();
		
		// Same client fields and number fields as verifyMobileAndCheckCode, but no image code is
		// set.
		MobilePreCheckRequest mobilePreCheckRequest = new MobilePreCheckRequest();
		mobilePreCheckRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
		mobilePreCheckRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		mobilePreCheckRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
		mobilePreCheckRequest.utdid = AppInfo.getInstance().getUtdid();
		mobilePreCheckRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		mobilePreCheckRequest.site = DataProviderFactory.getDataProvider().getSite();
		
		mobilePreCheckRequest.countryCode = areaCode;
		mobilePreCheckRequest.mobileNum = mobileNoStr;
					
		registerCaptchCodeRequest.info = mobilePreCheckRequest;
		// The session ID is sent as an empty string because this step receives none from the
		// caller.
		registerCaptchCodeRequest.sessionId = "";
		registerCaptchCodeRequest.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		// The request type differs from verifyMobileAndCheckCode's. The response object and
		// returned data type are the same as that method's, so callers can handle both results
		// alike.
		return (MtopRegisterCheckMobileResponseData)MTOPWrapper.getInstance().post(registerCaptchCodeRequest, new MtopRegisterCheckMobileResponse());
	}
}
