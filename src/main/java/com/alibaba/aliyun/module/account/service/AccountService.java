/*
 * Defines the account module's service contract and extends the ARouter provider interface:
 * sign-in and sign-out for main and sub users, current-user and session queries, ticket
 * invalidation, certification checks, cookie renewal and tag updates. Many operations report
 * through the listener and callback interfaces in this package instead of returning values. Two
 * default methods build on the abstract ones: refresh starts refreshAccount with no listener and
 * then reads the current user, and keepLogin renews cookies only while signed in. Several
 * current-user queries declare NoUserFoundException for when no one is signed in.
 */
package com.alibaba.aliyun.module.account.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.aliyun.module.account.service.exception.NoUserFoundException;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.account.service.model.AccountTag;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.galaxy.facade.ICallback;

public interface AccountService extends IProvider {
    /**
     * Message names for the outcome of a cookie update.
     */
    public static final String MESSAGE_UPDATE_COOKIE_FAIL = "message_update_cookie_fail";
    public static final String MESSAGE_UPDATE_COOKIE_SUCCESS = "message_update_cookie_success";

    void checkCertification(CertificationInfoCallback certificationInfoCallback);

    void checkCertification(CertificationResultCallback certificationResultCallback);

    CertificationInfo getCertificationInfo();

    String getCurrentAliyunID();

    String getCurrentUid() throws NoUserFoundException;

    AccountEntity getCurrentUser() throws NoUserFoundException;

    int getMultiAccountCount();

    int getMultiSubAccountCount();

    String getSid() throws NoUserFoundException;

    void getSubUserAccount(SubUserParentCallback subUserParentCallback);

    void getSubUserInfo(SubUserUpdateListener subUserUpdateListener);

    String getSubUserTicket();

    void invalidAllTicket();

    void invalidCurrentTicket();

    boolean isLogin();

    boolean isMFALock();

    boolean isSubuser();

    void login();

    void login(ICallback callback);

    void login(String target);

    void logout();

    void logout(boolean notify);

    void logoutAll();

    void logoutCurrent();

    void openCertification(Activity activity);

    void openMultiAccountPage(Context context);

    void openMultiSubPage(Context context);

    void refreshAccount(AccountUpdateListener accountUpdateListener);

    /**
     * Refreshes the signed-in user's account info (the answer comes later, through
     * refreshAccount) and returns that user's account data as known now, or null with none.
     */
    default AccountData refresh() {
        // With a null listener nobody is told the outcome, so the data returned below is whatever
        // is held before the refresh completes.
        refreshAccount(null);
        try {
            // A missing user, whether reported as null or as NoUserFoundException, yields null
            // instead of an exception.
            AccountEntity user = getCurrentUser();
            return user == null ? null : user.account;
        } catch (NoUserFoundException e) {
            return null;
        }
    }

    /**
     * Keeps the signed-in session alive: its cookies are renewed (for a main account by a silent
     * sign-in); nothing is done while signed out.
     */
    default void keepLogin() {
        if (isLogin()) {
            // Both callbacks are empty, so a failed renewal is ignored and the caller learns
            // nothing of the result.
            updateCookies(new CookiesUpdateListener() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    void registerInitCallback(AccountInitListener accountInitListener);

    void subLogin();

    void subLogout(boolean notify);

    void subLogoutAll(boolean notify);

    void updateCookies(CookiesUpdateListener cookiesUpdateListener);

    /**
     * Declares NoUserFoundException, so it can fail when no user is signed in.
     */
    void updateTag(AccountTag accountTag, TagUpdateListener tagUpdateListener) throws NoUserFoundException;
}
