/*
 * Plain mutable holder for one session's account identifiers, display texts, and creation and
 * expiry timestamps.
 */
package com.alibaba.aliyun.module.subuser.model;

public final class AliyunSession {
    public String aliyunPK;
    public String aliyunID;
    public String comments;
    public String nickName;
    public long sessionCreateTimeStamp;
    public long sessionExpireTimeStamp;
}
