/*
 * Response wrapper for the validate-email API; getData is overridden to return
 * MtopRegisterValidateEmailResponseData.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 邮箱验证 Response
 */
public class MtopRegisterValidateEmailResponse extends BaseOutDo {

    /**
     * Null until setData stores a value.
     */
    private MtopRegisterValidateEmailResponseData data;

    public MtopRegisterValidateEmailResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopRegisterValidateEmailResponseData getData() {
        // Returns the stored data as it is, or null if it was never set.
        return this.data;
    }

    public void setData(MtopRegisterValidateEmailResponseData data) {
        this.data = data;
    }
}
