/*
 * Data part of the register-join response; its result type is RegisterResult, with the token, user
 * id and activation link.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

/**
 * 用户注册的 Data
 */
public class MtopRegisterResponseData extends BaseMtopResponseData<RegisterResult> {
    public MtopRegisterResponseData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
