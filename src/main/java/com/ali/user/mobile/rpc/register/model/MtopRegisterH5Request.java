/*
 * Request envelope for the query-register-link API: name, version, flags, risk data, extra entries
 * and a base member request. Its extra map takes Object values rather than String, and it has no
 * sessionId field.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 注册短链接接口Request
 */
public class MtopRegisterH5Request implements IMTOPDataObject {

    /*
  * API接口名称
  * */
    public String API_NAME = "mtop.havana.register.queryregisterlink";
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
    public Map<String, Object> extra;
    //注册信息
    public MemberRequestBase info;

    /**
     * extra and info have no initializer but still start null, like riskInfo.
     */
    public MtopRegisterH5Request() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
