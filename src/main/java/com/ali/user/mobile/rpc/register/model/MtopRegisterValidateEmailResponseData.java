/*
 * Data part of the validate-email response; it uses RegisterReturnValue as its result type, the
 * same type as the check-SMS response data.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

/**
 * 邮箱验证 Data
 */
public class MtopRegisterValidateEmailResponseData extends BaseMtopResponseData<RegisterReturnValue> {
    public MtopRegisterValidateEmailResponseData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
