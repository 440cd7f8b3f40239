// Stand-in for the payment app's device-risk SDK: no risk service here, so no device token is ever made (the token result stays empty).
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import java.util.Map;

public class APSecuritySdk {
    private static APSecuritySdk instance;

    /** A token result: the device id the service gave. */
    public static class b {
        public String apdid;
    }

    public interface InitResultListener {
        void onResult(b result);
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            instance = new APSecuritySdk();
        }
        return instance;
    }

    /** Asks the service for a token; none answers, so a listener hears nothing. */
    public void initToken(int env, Map<String, String> extra, InitResultListener listener) {
    }

    public b getTokenResult() {
        return null;
    }
}
