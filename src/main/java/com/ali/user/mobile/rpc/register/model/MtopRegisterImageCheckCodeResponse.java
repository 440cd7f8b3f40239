/*
 * Response wrapper for the image-check-code API; getData is overridden to return
 * MtopRegisterImageCheckCodeResponseData.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 生成图片验证码 Response
 */
public class MtopRegisterImageCheckCodeResponse extends BaseOutDo {

    /**
     * Null until setData stores a value.
     */
    private MtopRegisterImageCheckCodeResponseData data;

    public MtopRegisterImageCheckCodeResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopRegisterImageCheckCodeResponseData getData() {
        // Returns the stored data unchanged; null if setData was never called.
        return this.data;
    }

    public void setData(MtopRegisterImageCheckCodeResponseData data) {
        this.data = data;
    }
}
