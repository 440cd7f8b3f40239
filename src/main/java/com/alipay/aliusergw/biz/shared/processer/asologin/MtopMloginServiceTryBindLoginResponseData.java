/*
 * Payload for tryBindLogin, typed on BindASORes through the generic base response data class.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.alipay.aliusergw.biz.shared.rpc.model.BindASORes;
import com.taobao.verify.Verifier;

public class MtopMloginServiceTryBindLoginResponseData extends BaseMtopResponseData<BindASORes> {

    public MtopMloginServiceTryBindLoginResponseData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
