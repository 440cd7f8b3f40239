// Stand-in for the login SDK's facade (com.taobao.login4android.Login): the signed-in session, and the calls that open the
// sign-in and registration pages, sign out and hand over to identity verification.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.model.LoginType;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

public class Login {
    private static final String TAG = "login4android.Login";

    public static final SessionManager session = SessionManager.getInstance(null);
    private static volatile LoginEnvType envType = LoginEnvType.ONLINE;

    /** Installs the host's settings; the context, tracking id and version only go into those settings. */
    public static void init(Context context, String ttid, String productVersion, LoginEnvType env,
                            DataProvider provider) {
        envType = env == null ? LoginEnvType.ONLINE : env;
        if (provider != null) {
            if (provider.getContext() == null && context != null) {
                provider.setContext(context.getApplicationContext());
            }
            DataProviderFactory.setDataProvider(provider);
        }
        // The SDK tells the host's receivers in this process that it is ready.
        Context app = DataProviderFactory.getApplicationContext();
        if (app != null) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ali.user.sdk.biz.inited.action"));
        }
    }

    public static LoginEnvType getEnvType() {
        return envType;
    }

    /** Called when a sign-in completes (null values when signed out). */
    public static void onSessionChanged(String newUserId, String newLoginToken) {
        onSessionChanged(newUserId, newLoginToken, newLoginToken, null);
    }

    public static void onSessionChanged(String newUserId, String newLoginToken, String sid, String nick) {
        session.setSession(newUserId, newLoginToken, sid, nick, null, session.getLoginSite());
    }

    public static String getUserId() {
        return session.getUserId();
    }

    public static String getLoginToken() {
        return session.getLoginToken();
    }

    public static String getSid() {
        return session.getSid();
    }

    public static String getNick() {
        return session.getNick();
    }

    public static String getEmail() {
        return session.getEmail();
    }

    public static int getLoginSite() {
        return session.getLoginSite();
    }

    public static boolean checkSessionValid() {
        return session.checkSessionValid();
    }

    public static void login(boolean showLoginUI) {
        login(showLoginUI, null);
    }

    /**
     * Opens the sign-in page (when showLoginUI), with the options as its arguments; without it, signs in silently with
     * the remembered auto-login token (the success broadcast), else broadcasts the failure.
     */
    public static void login(boolean showLoginUI, Bundle options) {
        if (!showLoginUI) {
            LoginController.getInstance().doAutoLoginWithCallback(getLoginToken(), getUserId(), getLoginSite(), null,
                    false, new AutoLoginCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onBizFail(int code, String msg) {
                            Intent intent = new Intent(LoginAction.NOTIFY_LOGIN_FAILED.name());
                            intent.putExtra("code", code);
                            intent.putExtra("message", msg);
                            intent.putExtra("loginType", LoginType.ServerLoginType.AutoLogin.getType());
                            LoginBroadcastHelper.sendBroadcast(DataProviderFactory.getApplicationContext(), intent);
                        }

                        @Override
                        public void onNetworkError() {
                            onBizFail(-1, "network error");
                        }
                    });
            return;
        }
        Context context = DataProviderFactory.getApplicationContext();
        if (context != null) {
            NavigatorManager.getInstance().navToLoginPage(context, null, options);
        }
    }

    /** Signs out (the sid and the auto-login token go; the remembered user and name stay) and tells the receivers. */
    public static void logout(Context context) {
        endSession();
        broadcastLogout(context);
    }

    public static void logout(Context context, int site, String sid, String token, String userId, boolean notify) {
        endSession();
        if (notify) {
            broadcastLogout(context);
        }
    }

    /** A user's sign-out: no later sign-in may reuse this session's auto-login token. */
    private static void endSession() {
        try {
            HistoryAccount remembered = SecurityGuardManagerWraper.findHistoryAccount(Long.parseLong(getUserId()));
            if (remembered != null) {
                remembered.tokenKey = null;
            }
        } catch (NumberFormatException ignored) {
        }
        session.setSession(getUserId(), null, null, getNick(), getEmail(), getLoginSite());
        session.clearCookieManager();
    }

    /** Signs out and forgets the user. */
    public static void logoutAll(Context context) {
        session.clearSessionInfo();
        session.clearCookieManager();
        broadcastLogout(context);
    }

    private static void broadcastLogout(Context context) {
        Context target = context != null ? context : DataProviderFactory.getApplicationContext();
        Intent intent = new Intent(LoginAction.NOTIFY_LOGOUT.name());
        com.taobao.login4android.broadcast.LoginBroadcastHelper.sendBroadcast(target, intent);
    }

    /** Opens the registration page that the parameter names (see NavigatorManager.navToRegisterPage). */
    public static void goRegister(RegistParam param) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context != null) {
            NavigatorManager.getInstance().navToRegisterPage(context, param == null ? null : param.regType, null);
        }
    }

    /** There is no identity-verification centre here: the request is only logged and no result comes back. */
    public static void navToIVWithUserId(Context context, String token, String userId) {
        Log.i(TAG, "no identity verification here for " + userId + " (" + token + ")");
    }
}
