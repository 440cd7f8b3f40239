/*
 * Request envelope for the validate-email API. Unlike the other requests here, it has no risk
 * data, session id or extra map, only name, version, flags and info.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 邮箱验证 Request
 */
public class MtopRegisterValidateEmailRequest implements IMTOPDataObject {

    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.validateemailverifyinfo";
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
    /**
     * Holds the activation URL to validate, wrapped in a member request.
     */
    public EmailVerifyRequest info = null;

    public MtopRegisterValidateEmailRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
