/*
 * Data part of the check-SMS response, with a RegisterReturnValue as its result type, which holds
 * the next step and related values.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

/**
 * 短信验证接口Data
 */
public class MtopRegisterCheckSMSResponseData extends BaseMtopResponseData<RegisterReturnValue> {
    public MtopRegisterCheckSMSResponseData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
