/*
 * Contract of the router-provided service that keeps several RAM sub-user sessions. It covers the
 * stored list, which session is current, and that session's cookies, both as an object and as a
 * string list. It also covers signing in, switching, removing, and signing out one session or all
 * of them.
 */
package com.alibaba.aliyun.module.subuser.service;

import com.alibaba.aliyun.module.account.service.AccountUpdateListener;
import com.alibaba.aliyun.module.account.service.SubUserParentCallback;
import com.alibaba.aliyun.module.account.service.SubUserUpdateListener;
import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * The RAM sub-user sessions: the stored sessions, the current one, signing in, switching and
 * signing out.
 */
public interface SubUserService extends IProvider {
    String getMainUserId();

    String getUserId();

    SubuserCookies getCookies();

    List<String> getCookiesList();

    boolean isSubUser();

    List<AliyunSubuserSession> getSubUserList();

    boolean isLogin();

    void clearCurrentSubUser();

    /**
     * The aliyunPK here is the same key that getSession and removeSubUser take.
     */
    boolean switch2SubUser(String aliyunPK);

    void login();

    void logout(boolean isNotify);

    void logoutAll(boolean isNotify);

    void refreshAccount(AccountUpdateListener listener);

    AliyunSubuserSession getSession(String aliyunPk);

    void removeSubUser(String aliyunPK);

    void getSubUserInfo(SubUserUpdateListener listener);

    void getMainAccountInfo(SubUserParentCallback listener);

    void expiredCookies();

    void refreshCookie();

    /**
     * Tickets are invalidated at three scopes: one session by its aliyunPk, all sessions, or only
     * the current one.
     */
    void invalidTicket(String aliyunPk);

    void invalidAllTicket();

    void invalidCurrentTicket();

    int getAccountCount();
}
