/*
 * Response wrapper for the check-SMS API; getData is overridden to return
 * MtopRegisterCheckSMSResponseData.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 短信验证接口Response
 */
public class MtopRegisterCheckSMSResponse extends BaseOutDo {

    /**
     * Null until setData stores a value.
     */
    private MtopRegisterCheckSMSResponseData data;

    public MtopRegisterCheckSMSResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopRegisterCheckSMSResponseData getData() {
        // Returns the stored data unchanged, or null if nothing was set.
        return this.data;
    }

    public void setData(MtopRegisterCheckSMSResponseData data) {
        this.data = data;
    }
}
