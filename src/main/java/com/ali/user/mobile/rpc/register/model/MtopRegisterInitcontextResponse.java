/*
 * Response wrapper for the init-context API; getData is overridden to return
 * MtopRegisterInitcontextResponseData.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 注册国家码初始化接口Response
 */
public class MtopRegisterInitcontextResponse extends BaseOutDo {

    /**
     * Null until setData stores a value.
     */
    private MtopRegisterInitcontextResponseData data;

    public MtopRegisterInitcontextResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopRegisterInitcontextResponseData getData() {
        // Returns the stored data as it is, or null if it was never set.
        return this.data;
    }

    public void setData(MtopRegisterInitcontextResponseData data) {
        this.data = data;
    }
}
