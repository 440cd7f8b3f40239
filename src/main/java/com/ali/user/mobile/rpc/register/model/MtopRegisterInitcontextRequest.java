/*
 * Request envelope for the registration init-context API, which returns the country-code list:
 * name, version, flags, risk data, extra entries and a base member request. It has no sessionId
 * field.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 注册国家码初始化接口Request
 */
public class MtopRegisterInitcontextRequest implements IMTOPDataObject {

    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.initcontext";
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
    //预附加信息
    public Map<String, String> extra = null;
    //注册信息
    public MemberRequestBase info = null;

    /**
     * riskInfo, extra and info start null until a caller fills them.
     */
    public MtopRegisterInitcontextRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
