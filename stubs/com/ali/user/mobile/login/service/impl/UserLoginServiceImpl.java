// Stand-in for the older login SDK's login service client: applying for a single-sign-on token sends the token request through the gateway wrapper (the session itself is the gateway's, which the mtop stand-in does not keep).
package com.ali.user.mobile.login.service.impl;

import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.login.model.ApplyTokenRequest;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceRequest;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponse;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;

import java.util.Map;

public class UserLoginServiceImpl {
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();

    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The gateway's answer; throws RpcException when the gateway refuses or can't be reached. */
    public MtopMLoginTokenServiceResponseData applyToken(String sid, String userId, Map<String, String> ext) {
        ApplyTokenRequest request = new ApplyTokenRequest();
        request.hid = userId;
        request.ext = ext;
        request.t = System.currentTimeMillis();
        MtopMLoginTokenServiceRequest mtopRequest = new MtopMLoginTokenServiceRequest();
        mtopRequest.request = request;
        mtopRequest.ext = ext;
        return (MtopMLoginTokenServiceResponseData) MTOPWrapper.getInstance().post(mtopRequest, new MtopMLoginTokenServiceResponse());
    }
}
