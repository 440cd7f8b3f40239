package com.alibaba.aliyun.module.subuser.model;

/**
 * A sub-user's sign-in cookies: the four named login cookies, and the whole cookie string of the
 * session they came from.
 */
public class SubuserCookies {
    public String login_aliyunid;
    public String login_aliyunid_sc;
    public String login_aliyunid_csrf;
    public String login_aliyunid_ticket;
    public String cookies;
}
