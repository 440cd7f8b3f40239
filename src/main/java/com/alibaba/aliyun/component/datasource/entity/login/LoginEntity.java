/*
 * Login result for a user: identity, session, expiry, auto-login token, contact details, extra
 * attributes and device token, all held in public fields.
 */
package com.alibaba.aliyun.component.datasource.entity.login;

import com.ali.user.mobile.rpc.login.model.DeviceTokenRO;

import java.util.Map;

/**
 * 登录返回实体
 */
public class LoginEntity {
    public String userId;
    public String nick;
    /**
     * session_id, 授权码
     */
    public String sid;

    public String ecode;

    /**
     * Plain long with no unit conversion here; callers must know the unit used by the source.
     */
    public long expires;
    /**
     * 自动登录令牌
     */
    public String autoLoginToken;

    public long loginTime;

    public long havanaId;

    public String headPicLink;

    public String email;

    public String phone;


    /**
     * Free-form extra attributes; may be null if the response has none.
     */
    public Map<String, Object> extendAttribute;

    /**
     *终端信息
     */
    public DeviceTokenRO deviceToken;

    public String alipayCrossed;
}
