/*
 * Holds the current user's account id, email, real name, nickname and security mobile number.
 */
package com.alibaba.aliyun.component.datasource.entity.user;

public class CurrentUserInfoEntity {
    public String aliyunID;
    public String email;
    public String trueName;
    public String nickName;
    public String securityMobile;
}
