/*
 * Request envelope for the register-join API, the step that carries the password: info is a
 * SetPasswordRequest, and it also holds risk data, a session id and extra entries.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 用户注册的 Request
 */
public class MtopRegisterRequest implements IMTOPDataObject {

    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.join";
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
    //预附加信息
    public Map<String,String> extra = null;
    //注册信息
    public SetPasswordRequest info = null;

    /**
     * Every reference field starts null and both flags start false.
     */
    public MtopRegisterRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
