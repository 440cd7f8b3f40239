/*
 * Holds a signed-in session's details: identifiers, tokens, contact info and times.
 * extendAttribute carries extra untyped values, so readers must cast each entry.
 */
package com.alibaba.aliyun.module.account.service.model;

import java.util.Map;

public class LoginEntity {
    public String alipayCrossed;
    public String autoLoginToken;
    public String ecode;
    public String email;
    public long expires;
    public Map<String, Object> extendAttribute;
    public long havanaId;
    public String headPicLink;
    public long loginTime;
    public String nick;
    public String phone;
    public String sid;
    public String userId;

}
