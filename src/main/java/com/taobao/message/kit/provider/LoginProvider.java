/*
 * Lets the host app supply login state: user id and session checks by identifier, and nick and
 * account type by long user id.
 */
package com.taobao.message.kit.provider;

import androidx.annotation.NonNull;

@SuppressWarnings({"unused", "Deprecated"})
public interface LoginProvider {

    String getUserId(String identifier);

    String getNick(String longUserId);

    boolean checkSessionValid(String identifier);

    void login(boolean refresh);

    boolean isLogin(String identifier);

    @NonNull
    int getAccountType(String longUserId);
}
