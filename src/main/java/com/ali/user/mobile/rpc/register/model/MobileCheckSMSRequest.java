/*
 * Member request that adds the SMS check code the user typed; MtopRegisterCheckSMSRequest carries
 * it as its info.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.taobao.verify.Verifier;

/**
 * 短信检验请求
 */
public class MobileCheckSMSRequest extends MemberRequestBase {

    /** 校验码 */
    public String checkcode;

    /**
     * checkcode starts null until a caller assigns it.
     */
    public MobileCheckSMSRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
