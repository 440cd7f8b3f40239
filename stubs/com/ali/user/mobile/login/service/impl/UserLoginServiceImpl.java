// Stand-in for the older login SDK's login service client: applying for a single-sign-on token, a password, token or
// bind-and-login sign-in send their requests through the gateway wrapper (the session itself is the gateway's, which the
// mtop stand-in does not keep).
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

    /** A password sign-in (with the check code when the gateway asked for one); the gateway's answer. */
    public com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData unifyLoginWithTaobaoGW(
            com.ali.user.mobile.login.param.LoginParam param) {
        com.ali.user.mobile.rpc.login.model.PasswordLoginRequest info = new com.ali.user.mobile.rpc.login.model.PasswordLoginRequest();
        info.loginId = param.loginAccount;
        info.password = param.loginPassword;
        info.site = param.loginSite;
        info.deviceTokenKey = param.deviceTokenKey;
        info.t = System.currentTimeMillis();
        com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginRequest request =
                new com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginRequest();
        request.loginInfo = info;
        request.ext = loginExt(param);
        return (com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData) MTOPWrapper.getInstance()
                .post(request, new com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponse());
    }

    /** A sign-in with the token the gateway gave for this scene; the gateway's answer. */
    public com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData loginByToken(
            com.ali.user.mobile.login.param.LoginParam param) {
        com.ali.user.mobile.rpc.login.model.TokenLoginRequest info = new com.ali.user.mobile.rpc.login.model.TokenLoginRequest();
        info.token = param.token;
        info.scene = param.scene;
        info.site = param.loginSite;
        info.t = System.currentTimeMillis();
        com.ali.user.mobile.rpc.login.model.MtopMloginServiceTokenLoginRequest request =
                new com.ali.user.mobile.rpc.login.model.MtopMloginServiceTokenLoginRequest();
        request.tokenInfo = info;
        request.ext = loginExt(param);
        return (com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData) MTOPWrapper.getInstance()
                .post(request, new com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponse());
    }

    /** Binds the outside account to the signed-in one and signs in; the gateway's answer. */
    public com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData asoBindAndLogin(
            String accountId, com.ali.user.mobile.login.param.LoginParam param) {
        com.alipay.aliusergw.biz.shared.processer.asologin.BindAndLoginRequest info =
                new com.alipay.aliusergw.biz.shared.processer.asologin.BindAndLoginRequest();
        info.externalAccount = accountId;
        info.loginId = param.loginAccount;
        info.password = param.loginPassword;
        info.t = System.currentTimeMillis();
        com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginRequest request =
                new com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginRequest();
        request.loginInfo = info;
        request.ext = loginExt(param);
        return (com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData) MTOPWrapper
                .getInstance().post(request, new com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponse());
    }

    private static Map<String, String> loginExt(com.ali.user.mobile.login.param.LoginParam param) {
        Map<String, String> ext = new java.util.HashMap<>();
        if (param.externParams != null) {
            ext.putAll(param.externParams);
        }
        if (param.checkCode != null && !param.checkCode.isEmpty()) {
            ext.put("checkCode", param.checkCode);
        }
        if (param.scene != null) {
            ext.put("scene", param.scene);
        }
        if (param.h5QueryString != null) {
            ext.put("h5QueryString", param.h5QueryString);
        }
        return ext;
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
