// Stand-in for the inside host's login helper: no inside host runs here, so no one is logged in through it.
package com.alipay.mobile.inside;

public final class InsideLoginHelper {
    private static final InsideLoginHelper INSTANCE = new InsideLoginHelper();

    private InsideLoginHelper() {
    }

    public static InsideLoginHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isLogin() {
        return false;
    }
}
