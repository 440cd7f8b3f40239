// Stand-in for the login SDK's status flags (com.taobao.login4android.constants.LoginStatus): whether a login is running and the last cookie refresh.
package com.taobao.login4android.constants;

public class LoginStatus {
    private static volatile boolean userLogin;
    private static volatile long lastRefreshCookieTime;
    private static final java.util.concurrent.atomic.AtomicBoolean fromChangeAccount =
            new java.util.concurrent.atomic.AtomicBoolean();

    /** Marks that the sign-in that follows is an account switch. */
    public static boolean compareAndSetFromChangeAccount(boolean expect, boolean update) {
        return fromChangeAccount.compareAndSet(expect, update);
    }

    public static boolean isFromChangeAccount() {
        return fromChangeAccount.get();
    }

    public static void resetFromChangeAccount() {
        fromChangeAccount.set(false);
    }

    public static boolean isUserLogin() {
        return userLogin;
    }

    public static void setUserLogin(boolean running) {
        userLogin = running;
    }

    public static long getLastRefreshCookieTime() {
        return lastRefreshCookieTime;
    }

    public static void setLastRefreshCookieTime(long time) {
        lastRefreshCookieTime = time;
    }
}
