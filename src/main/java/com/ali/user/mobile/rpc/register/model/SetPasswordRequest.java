/*
 * Member request that adds a password; MtopRegisterRequest sends it as info for the join call.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.taobao.verify.Verifier;

/**
 * 注册请求
 */
public class SetPasswordRequest extends MemberRequestBase {

    /**
     * Stored as given; this class applies no hashing or encoding.
     */
    public String password;

    public SetPasswordRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
