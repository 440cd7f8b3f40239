// Stand-in for the single sign-on SDK's entry (com.taobao.android.sso.v2.launch.SsoLogin). No partner app (shopping or
// payment app) is installed here to hand a sign-on over, so no result intent carries one: each is reported as failed.
package com.taobao.android.sso.v2.launch;

import android.content.Intent;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.sso.v2.launch.exception.SSOException;

public class SsoLogin {
    /** Whether the payment app takes a sign-on request: it is not installed here. */
    public static boolean isSupportAliaySso() {
        return false;
    }

    /** Hands the sign-on to the payment app; there is none here, so nothing opens. */
    public static void launchAlipay(android.app.Activity activity) {
    }

    /** Whether the intent is the payment app's auth callback: it can come only from that app, which is not here. */
    public static boolean isAlipayAuthCallBack(Intent intent) {
        return false;
    }

    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        if (handler != null) {
            handler.alipayAuthFailure();
        }
    }

    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (listener != null) {
            listener.onFail(new SSOException("no partner app handed a sign-on over"));
        }
    }
}
