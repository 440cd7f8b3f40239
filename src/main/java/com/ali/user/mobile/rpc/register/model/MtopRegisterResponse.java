/*
 * Response wrapper for the register-join API; getData is overridden to return
 * MtopRegisterResponseData.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 用户注册的 Response
 */
public class MtopRegisterResponse extends BaseOutDo {

    /**
     * Null until setData stores a value.
     */
    private MtopRegisterResponseData data;

    public MtopRegisterResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopRegisterResponseData getData() {
        // Returns the stored data unchanged, or null if it was never set.
        return this.data;
    }

    public void setData(MtopRegisterResponseData data) {
        this.data = data;
    }
}
