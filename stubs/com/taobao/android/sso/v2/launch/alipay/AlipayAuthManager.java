// Stand-in for the single sign-on SDK's payment-app authorisation manager
// (com.taobao.android.sso.v2.launch.alipay.AlipayAuthManager). No partner app is installed here, so none is reported.
package com.taobao.android.sso.v2.launch.alipay;

public class AlipayAuthManager {
    private static final AlipayAuthManager INSTANCE = new AlipayAuthManager();
    private final AlipayAuth auth = new AlipayAuth();

    public static AlipayAuthManager getInstance() {
        return INSTANCE;
    }

    public AlipayAuth getAlipayAuth() {
        return auth;
    }

    /** The payment app's authorisation entry. */
    public static class AlipayAuth {
        public boolean isAlipayAppInstalled() {
            return false;
        }
    }
}
