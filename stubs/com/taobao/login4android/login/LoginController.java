// Stand-in for the login SDK's controller (com.taobao.login4android.login.LoginController): auto-login with a remembered
// account's token, and the sign-in page with options. An auto-login succeeds only for a remembered account whose
// stored token matches; it then opens a new session and sends the success broadcast with loginType "autoLogin". A switch
// from the account list to another user first sends the logout broadcast with logoutType "changeAccount".
package com.taobao.login4android.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.model.LoginType;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginConstants;

import java.util.UUID;

public class LoginController {
    public static final int CODE_TOKEN_INVALID = 14034;
    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    /** True once the host has given the SDK its settings (Login.init). */
    public boolean isLoginSDKInited() {
        return DataProviderFactory.getDataProvider().getContext() != null;
    }

    public void doAutoLoginWithCallback(String token, String userId, int site, String apiReferer,
                                        boolean fromChangeAccount, AutoLoginCallback callback) {
        HistoryAccount account = null;
        try {
            account = TextUtils.isEmpty(userId) ? null : SecurityGuardManagerWraper.findHistoryAccount(Long.parseLong(userId));
        } catch (NumberFormatException ignored) {
        }
        if (account == null || TextUtils.isEmpty(token) || !token.equals(account.tokenKey)) {
            if (callback != null) {
                callback.onBizFail(CODE_TOKEN_INVALID, "auto-login token is not valid");
            }
            return;
        }
        Context context = DataProviderFactory.getApplicationContext();
        if (fromChangeAccount && Login.getUserId() != null && !userId.equals(Login.getUserId())) {
            Intent logout = new Intent(LoginAction.NOTIFY_LOGOUT.name());
            logout.putExtra("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT.getType());
            LoginBroadcastHelper.sendBroadcast(context, logout);
        }
        Login.onSessionChanged(userId, token, UUID.randomUUID().toString(), account.userInputName);
        Intent intent = new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        intent.putExtra("loginType", LoginType.ServerLoginType.AutoLogin.getType());
        LoginBroadcastHelper.sendBroadcast(context, intent);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void userLogin(boolean showLoginUI, boolean fromUser, Bundle options) {
        Login.login(showLoginUI, options);
    }
}
