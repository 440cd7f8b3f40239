// Stand-in for the login SDK's registration client (com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl):
// the registration page link comes from the gateway (through the gateway wrapper and the mtop stand-in).
package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.register.model.MtopRegisterH5Request;
import com.ali.user.mobile.rpc.register.model.MtopRegisterH5Response;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterServiceImpl {
    private static final UserRegisterServiceImpl INSTANCE = new UserRegisterServiceImpl();

    public static UserRegisterServiceImpl getInstance() {
        return INSTANCE;
    }

    public MtopRegisterH5ResponseData getRegisterH5Url(BaseRegistRequest request) {
        MtopRegisterH5Request mtopRequest = new MtopRegisterH5Request();
        Map<String, Object> extra = new HashMap<>();
        if (request != null && request.regFrom != null) {
            extra.put("regFrom", request.regFrom);
        }
        mtopRequest.extra = extra;
        return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post(mtopRequest, new MtopRegisterH5Response());
    }

    // Checks the SMS code typed for the registration session, through the gateway.
    public com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String token, String smsCode) {
        com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSRequest mtopRequest = new com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSRequest();
        com.ali.user.mobile.rpc.register.model.MobileCheckSMSRequest info = new com.ali.user.mobile.rpc.register.model.MobileCheckSMSRequest();
        info.checkcode = smsCode;
        mtopRequest.info = info;
        mtopRequest.sessionId = token;
        return (com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData) MTOPWrapper.getInstance().post(mtopRequest,
                new com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponse());
    }
}
