/*
 * Response holder for the current user's account names, ID, security mobile and email, all public
 * strings with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.response;

public class GetCurrentUserInfoResult {
    /**
     * 登录账号
     */
    public String trueName;
    /**
     * 别名
     */
    public String nickName;
    /**
     * 阿里云id
     */
    public String aliyunID;


    /**
     * 安全手机
     */
    public String securityMobile;
    public String email;//电子邮件
}
