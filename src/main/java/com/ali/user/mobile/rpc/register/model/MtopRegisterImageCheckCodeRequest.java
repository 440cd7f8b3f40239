/*
 * Request envelope for the generate-image-check-code API: name, version, flags, risk data, a base
 * member request and a session id. It has no extra map.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 生成图片验证码 Request
 */
public class MtopRegisterImageCheckCodeRequest implements IMTOPDataObject{
    /*
    * API接口名称
    * */
    public String API_NAME = "mtop.havana.register.generateimagecheckcode";
    /*
     * API接口版本号
     * */
    public String VERSION = "1.0";
    /*
     * 请求是否需要组装ECode到URL中
     * */
    public boolean NEED_ECODE = false;
    /*
     * 请求是否需要携带SessionId
     * */
    public boolean NEED_SESSION = false;

    //风控参数
    public WSecurityData riskInfo = null;

    /**
     * A plain member request, not the phone pre-check type that the captcha-code request uses.
     */
    public MemberRequestBase info = null;

    //SessionId
    public String sessionId = null;

    /**
     * Every reference field starts null and both flags start false.
     */
    public MtopRegisterImageCheckCodeRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
