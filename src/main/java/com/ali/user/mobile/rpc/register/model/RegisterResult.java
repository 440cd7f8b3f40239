/*
 * Result of the register-join call, carried by MtopRegisterResponseData: a login token, the user's
 * id and an activation link.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 用户注册的Data
 */
public class RegisterResult implements IMTOPDataObject {

    /*
     * 登录的token
     * */
    public String token;
    //用户唯一id
    public long havanaId;
    //激活的链接
    public String activeUrl;

    /**
     * havanaId starts at 0 and both strings start null until filled.
     */
    public RegisterResult() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
