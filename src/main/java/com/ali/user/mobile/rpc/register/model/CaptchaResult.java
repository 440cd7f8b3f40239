/*
 * Holds the captcha data the server returns: whether a captcha check is needed, the image and
 * audio addresses, and the session id for that captcha.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 图片验证码校验接口返回Data
 */
public class CaptchaResult  implements IMTOPDataObject {

    /**
     * 是否需要校验验证码
     */
    public boolean needCheckCaptcha;
    /**
     * 图像验证码url
     */
    public String imageUrl;
    /**
     * 语音验证码
     */
    public String audioUrl;
    /**
     * 验证码唯一标识
     */
    public String sessionId;

    /**
     * The constructor sets no field, so needCheckCaptcha starts false and every string starts
     * null.
     */
    public CaptchaResult() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
