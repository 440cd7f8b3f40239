/*
 * Phone details sent before an SMS goes out: country-code type, country code, number and image
 * captcha answer. The captcha-code, check-mobile and send-SMS requests each carry it as info.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.taobao.verify.Verifier;

/**
 * 发送短信之前的请求
 */
public class MobilePreCheckRequest extends MemberRequestBase{
    /** 国家码类别 */
    public String codeType;
    /** 国家码 */
    public String countryCode;
    /** 手机号 */
    public String mobileNum;
    /** 图形验证码 */
    public String imageCheckcode;

    /**
     * Every field starts null until a caller fills it.
     */
    public MobilePreCheckRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
