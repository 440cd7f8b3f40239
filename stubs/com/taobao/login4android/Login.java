// Stand-in for the login SDK's facade (com.taobao.login4android.Login): the signed-in user's id and auto-login token.
package com.taobao.login4android;

public class Login {
    private static volatile String userId;
    private static volatile String loginToken;

    /** Called when a sign-in completes (null values when signed out). */
    public static void onSessionChanged(String newUserId, String newLoginToken) {
        userId = newUserId;
        loginToken = newLoginToken;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getLoginToken() {
        return loginToken;
    }
}
