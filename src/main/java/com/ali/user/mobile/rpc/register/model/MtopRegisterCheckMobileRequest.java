/*
 * Request envelope for the API that checks the image code together with the mobile number. It has
 * the same fields as the captcha-code request: name, version, flags, risk data, session id, extra
 * entries, and the phone pre-check details in info.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 图片验证码校验接口返回Request
 */
public class MtopRegisterCheckMobileRequest implements IMTOPDataObject {
    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.checkimagecodeandmobile4register";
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
    /*
     * 附加信息,非API协议要求字段
     * */
    public Map<String, String> extra = null;

    /**
     * Holds the phone number, country code and image captcha answer to be checked together.
     */
    public MobilePreCheckRequest info = null;

    /**
     * riskInfo, sessionId, extra and info start null until a caller sets them.
     */
    public MtopRegisterCheckMobileRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
