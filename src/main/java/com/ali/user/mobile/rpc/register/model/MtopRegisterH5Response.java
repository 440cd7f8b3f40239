/*
 * Response wrapper for the register-link API; its data type comes from another package, not from
 * this model package.
 */
package com.ali.user.mobile.rpc.register.model;

import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 注册短链接接口Response
 */
public class MtopRegisterH5Response extends BaseOutDo{
    private MtopRegisterH5ResponseData data;

    public MtopRegisterH5Response() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Declared to return Object, so a caller must cast to MtopRegisterH5ResponseData to read the
     * fields; it returns null if setData was never called.
     */
    @Override
    public Object getData() {
        return data;
    }

    /**
     * Stores the reference given, with no copy and no null check.
     */
    public void setData(MtopRegisterH5ResponseData data) {
        this.data = data;
    }
}
