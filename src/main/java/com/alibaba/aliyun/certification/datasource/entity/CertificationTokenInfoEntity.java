/*
 * Plain data holder for a certification token reply: a token string, a page URL and a lifetime in
 * seconds.
 */
package com.alibaba.aliyun.certification.datasource.entity;

public final class CertificationTokenInfoEntity {

    /**
     * 下发的身份证认证唯一标识，用来标识本次认证，调用三大运营商身份证验证接口时，
     * 传入该唯一标识。用来将两者关联起来
     */
    public String certifyToken;
    /**
     * 身份证认证H5页面URL，该字段作预留使用
     */
    public String certifyUrl;
    /**
     * 身份证认证有效的过期时间。过了此过期时间需要重新申请此认证token
     */
    public int expireSeconds;
}
