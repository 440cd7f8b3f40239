// Stand-in for the scan SDK's host authorisation check. No host signature is registered with the
// SDK here, so no host is authorised: the check fails and initialisation stops.
package com.alipay.scansdk.comm;

import android.content.Context;

public final class AuthManager {
    private AuthManager() {
    }

    public static boolean checkSign(Context context) {
        return false;
    }
}
