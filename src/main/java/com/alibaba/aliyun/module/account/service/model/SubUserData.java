/*
 * Describes a sub user and its parent account, with session creation and expiry kept as long
 * timestamps.
 */
package com.alibaba.aliyun.module.account.service.model;

public class SubUserData {
    public String aliyunID;
    public String aliyunPK;
    public String comments;
    public String nickName;
    public String parentAlias;
    public String parentPk;
    public long sessionCreateTimeStamp;
    public long sessionExpireTimeStamp;
    public String userPrincipalName;

    public SubUserData() {
    }
}
