/*
 * Data part of the image-check-code response; its result type is CaptchaResult, with the image and
 * audio addresses and the session id.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

/**
 * 生成图片验证码 Data
 */
public class MtopRegisterImageCheckCodeResponseData extends BaseMtopResponseData<CaptchaResult> {
    public MtopRegisterImageCheckCodeResponseData() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
