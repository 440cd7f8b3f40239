/*
 * Response wrapper for the check-mobile API; it overrides BaseOutDo's getData so the return type
 * is MtopRegisterCheckMobileResponseData.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 图片验证码校验接口返回Response
 */
public class MtopRegisterCheckMobileResponse extends BaseOutDo {
    /**
     * Stays null until setData is called.
     */
    private MtopRegisterCheckMobileResponseData data;

    public MtopRegisterCheckMobileResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Returns the stored object as it is, or null if it was never set.
     */
    @Override
    public MtopRegisterCheckMobileResponseData getData() {
        return this.data;
    }

    public void setData(MtopRegisterCheckMobileResponseData data) {
        this.data = data;
    }
}
