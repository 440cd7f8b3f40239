/*
 * Sends the request that asks the server to text a verification code to a mobile number. A lazily
 * created single instance builds an MtopRegisterSMSRequest whose info block combines app and
 * device identifiers with the given country code and number. It attaches the caller's token and
 * security data, posts the request through MTOPWrapper and returns the reply directly, so
 * SMSBizActivity calls it from a background thread.
 */
package com.ali.user.mobile.sms.service;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterSMSRequest;

/**
 * 获取验证码请求实现
 */
public class ClientSMSService {
	
	private static ClientSMSService instance ; 
	
	public static ClientSMSService getInstance(){
		if(instance == null){
			instance = new ClientSMSService();
		}
		return instance ;
	}
	
	private ClientSMSService(){}

	public MtopRegisterCheckMobileResponseData sendSms(String mToken, String countryCode, String mobileNo, String type){
		// 构建请求参数
		MtopRegisterSMSRequest request = new MtopRegisterSMSRequest();
		MobilePreCheckRequest data = new MobilePreCheckRequest();
		// App key, TTID, device id and site come from the configured data provider, while SDK
		// version and utdid come from AppInfo.
		data.appName = DataProviderFactory.getDataProvider().getAppkey();
		data.sdkVersion = AppInfo.getInstance().getSdkVersion();
		data.ttid = DataProviderFactory.getDataProvider().getTTID();
		data.utdid = AppInfo.getInstance().getUtdid();
		data.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		data.site = DataProviderFactory.getDataProvider().getSite();
		data.countryCode = countryCode;
		data.mobileNum = mobileNo;

		request.info = data;
		// The caller's token is carried as the session id, linking this SMS to the caller's
		// registration session.
		request.sessionId = mToken;
		// Security-guard risk data is built fresh and attached to each request.
		request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		// The response instance handed to post selects the reply model, and its result is cast to
		// MtopRegisterCheckMobileResponseData for the caller.
		return (MtopRegisterCheckMobileResponseData) MTOPWrapper.getInstance().post(request,
				new MtopRegisterCheckMobileResponse());
		
	}

}
