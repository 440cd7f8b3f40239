/*
 * Request envelope for the send-SMS API: name, version, flags, risk data, session id, and the
 * phone pre-check details in info. It has no extra map.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发送短信验证码Request
 */
public class MtopRegisterSMSRequest implements IMTOPDataObject{

    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.sendcheckinfobysms";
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
    //SessionId
    public String sessionId = null;

    /**
     * Holds the country code, mobile number and image captcha answer the SMS depends on.
     */
    public MobilePreCheckRequest info = null;

    public MtopRegisterSMSRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
