/*
 * Result shared by the check-SMS and validate-email responses: a help code, the next registration
 * step, login id, gateways, check code, activation URL and session id.
 */
package com.ali.user.mobile.rpc.register.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 用户注册验证返回的Data
 */
public class RegisterReturnValue implements IMTOPDataObject {

    /*
     * 返回的提示信息
     * */
    public String helpCode;

    /*
     * 后续注册流程
     * */
    public String next;

    /*
     * 账户名称
     * */
    public String loginId;

    /*
     * 注册流程的gateway
     * */
    public String gateWay;

    /*
     * 企业内部
     * */
    public String gateWayCorp;

    //验证码
    public String checkcode;

    //激活链接
    public String url;

    //sessionid
    public String sessionId;

    /**
     * Every field is a String and starts null; the constructor assigns none of them.
     */
    public RegisterReturnValue() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
