/*
 * Contract of the router-provided service for a single sub-user. It covers signing in with a
 * result callback, signing out, login checks, cookie removal and expiry, and the ids of the
 * sub-user and its main account.
 */
package com.alibaba.aliyun.module.subuser.service;

import android.content.Context;

import com.alibaba.aliyun.module.subuser.callback.LoginResult;
import com.alibaba.aliyun.module.subuser.callback.MainAccountResult;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The older form of the sub-user service (one sub-user at a time, kept in the app cache).
 */
public interface SubuserService extends IProvider {
    void login(Context context, LoginResult result);

    void logout(Context context);

    boolean isSubuser();

    boolean isLogin();

    boolean checkLogin(Context context, boolean loginReset);

    boolean removeAllCookies(Context context);

    long getAliveSecond(Context context);

    SubuserCookies getCookies();

    void expiredCookies();

    String getUserId();

    String getMainUserId();

    /**
     * Answers through the MainAccountResult callback rather than a return value, so the caller
     * must wait for it.
     */
    void getMainAccountInfo(MainAccountResult result);
}
