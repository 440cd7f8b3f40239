/*
 * Response wrapper for tryBindLogin whose getData returns the tryBindLogin payload type. data
 * stays null until setData is called.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceTryBindLoginResponse extends BaseOutDo {

    private MtopMloginServiceTryBindLoginResponseData data;

    public MtopMloginServiceTryBindLoginResponse() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopMloginServiceTryBindLoginResponseData getData() {
        return data;
    }

    public void setData(MtopMloginServiceTryBindLoginResponseData data) {
        this.data = data;
    }
}
