/*
 * Member request that adds the email activation URL; MtopRegisterValidateEmailRequest sends it as
 * its info.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.taobao.verify.Verifier;

/**
 * 邮箱验证Request
 */
public class EmailVerifyRequest extends MemberRequestBase{

    /** 邮箱验证激活URL */
    public String url;

    /**
     * The URL field stays null until a caller assigns it.
     */
    public EmailVerifyRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
