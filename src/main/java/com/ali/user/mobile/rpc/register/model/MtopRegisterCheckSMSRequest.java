/*
 * Request envelope for the check-SMS-info API: name, version, flags, session id, risk data, and
 * the SMS check code in info. Unlike the register and check-mobile requests, it has no extra map.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求短信验证接口Request
 */
public class MtopRegisterCheckSMSRequest implements IMTOPDataObject {

    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.checksmscheckinfo";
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

    //SessionId
    public String sessionId = null;

    //风控参数
    public WSecurityData riskInfo = null;

    /**
     * Holds the SMS code the user entered, wrapped in a member request.
     */
    public MobileCheckSMSRequest info = null;

    public MtopRegisterCheckSMSRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
