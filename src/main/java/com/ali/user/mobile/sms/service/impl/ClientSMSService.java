/*
 * Builds a mobile-number SMS request, posts it through MTOPWrapper and returns the typed response
 * data. One lazily created instance serves every caller. sendSms reads app and device identifiers
 * from the data provider and AppInfo, and adds the caller's session id, country code and number.
 * It then attaches security risk data and hands the finished request to MTOPWrapper.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterSMSRequest;
import com.taobao.verify.Verifier;

public class ClientSMSService {
    private static ClientSMSService instance;

    public static ClientSMSService getInstance() {
        // The first call creates the instance, and each later call returns that same object.
        if (ClientSMSService.instance == null) {
            ClientSMSService.instance = new ClientSMSService();
        }
        return ClientSMSService.instance;
    }

    private ClientSMSService() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public MtopRegisterCheckMobileResponseData sendSms(String sessionId, String countryCode, String mobile, String smsToken) {
        // Each call builds a fresh request and pre-check info, so nothing from an earlier send
        // carries into this one.
        MtopRegisterSMSRequest request = new MtopRegisterSMSRequest();
        MobilePreCheckRequest mobilePreCheckRequest = new MobilePreCheckRequest();
        mobilePreCheckRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        mobilePreCheckRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        mobilePreCheckRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        mobilePreCheckRequest.utdid = AppInfo.getInstance().getUtdid();
        mobilePreCheckRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        mobilePreCheckRequest.site = DataProviderFactory.getDataProvider().getSite();
        mobilePreCheckRequest.countryCode = countryCode;
        mobilePreCheckRequest.mobileNum = mobile;
        request.info = mobilePreCheckRequest;
        request.sessionId = sessionId;
        request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
        // An empty MtopRegisterCheckMobileResponse is passed alongside the request. Whatever post
        // returns is cast to MtopRegisterCheckMobileResponseData and returned with no further
        // checks.
        MtopRegisterCheckMobileResponseData response = (MtopRegisterCheckMobileResponseData) MTOPWrapper.getInstance().post(request, new MtopRegisterCheckMobileResponse());
        return response;
    }
}
