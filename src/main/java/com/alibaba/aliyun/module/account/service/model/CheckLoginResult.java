/*
 * Holds a login check answer: pass flag, reason, cookie, login time, new-user flag and a user tag
 * string.
 */
package com.alibaba.aliyun.module.account.service.model;

public class CheckLoginResult {
    public static final String TYPE_FINANCIAL = "financial";
    public static final String TYPE_RESELLER = "reseller";
    public String cookie;
    public String loginTime;
    public boolean newUser;
    public boolean pass;
    public String reason;
    public String userTag;
}
