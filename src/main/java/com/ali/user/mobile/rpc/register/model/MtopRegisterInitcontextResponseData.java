/*
 * Data part of the init-context response; its result type is CountryCodeContextResult, which holds
 * the grouped country codes and a session id.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

/**
 * 注册国家码初始化接口Data
 */
public class MtopRegisterInitcontextResponseData extends BaseMtopResponseData<CountryCodeContextResult> {
    public MtopRegisterInitcontextResponseData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
