/*
 * Request envelope for the no-captcha check-code API: name, version, ECode and session flags, risk
 * data, phone pre-check details, session id and extra entries. Every field is public and
 * non-final, so a caller can change any of them, even API_NAME or VERSION, on one instance before
 * sending.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 生成图片验证码 Request
 */
public class MtopRegisterCaptchaCodeRequest implements IMTOPDataObject {
    /*
    * API接口名称
    * */
    public String API_NAME = "mtop.havana.register.generatenocaptchacheckcode";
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
     * Phone details for this call, the same type the check-mobile and send-SMS requests use.
     */
    public MobilePreCheckRequest info = null;
    //SessionId
    public String sessionId = null;
    /*
     * 附加信息,非API协议要求字段
     * */
    public Map<String, String> extra = null;

    /**
     * All reference fields start null and both flags start false.
     */
    public MtopRegisterCaptchaCodeRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
