package com.alibaba.aliyun.module.subuser.model;

import com.alibaba.aliyun.module.account.service.model.SubUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored sub-user session: the sub-user's profile, its cookies and whether it is the current one.
 */
public class AliyunSubuserSession extends SubUserData {
    public boolean isCurrent;
    public SubuserCookies sCookies;

    public AliyunSubuserSession() {
    }

    public AliyunSubuserSession(SubUserData data, SubuserCookies cookies) {
        buildSession(data, cookies);
    }

    /** Copies the profile of data into this session and gives it the cookies. */
    public void buildSession(SubUserData data, SubuserCookies cookies) {
        if (data != null && data != this) {
            aliyunID = data.aliyunID;
            aliyunPK = data.aliyunPK;
            comments = data.comments;
            nickName = data.nickName;
            parentAlias = data.parentAlias;
            parentPk = data.parentPk;
            sessionCreateTimeStamp = data.sessionCreateTimeStamp;
            sessionExpireTimeStamp = data.sessionExpireTimeStamp;
            userPrincipalName = data.userPrincipalName;
        }
        sCookies = cookies;
    }

    /** This session's login cookies as "name=value" entries. */
    public List<String> subuserCookies() {
        return subuserCookies(sCookies);
    }

    /** The login cookies that are set, as "name=value" entries (csrf, sc, id, ticket). */
    public static List<String> subuserCookies(SubuserCookies cookies) {
        List<String> list = new ArrayList<>();
        if (cookies == null) {
            return list;
        }
        if (cookies.login_aliyunid_csrf != null) {
            list.add("login_aliyunid_csrf=" + cookies.login_aliyunid_csrf);
        }
        if (cookies.login_aliyunid_sc != null) {
            list.add("login_aliyunid_sc=" + cookies.login_aliyunid_sc);
        }
        if (cookies.login_aliyunid != null) {
            list.add("login_aliyunid=" + cookies.login_aliyunid);
        }
        if (cookies.login_aliyunid_ticket != null) {
            list.add("login_aliyunid_ticket=" + cookies.login_aliyunid_ticket);
        }
        return list;
    }
}
