// Stand-in for the logging SDK's network helper: the active network's kind from the platform ("WIFI",
// "MOBILE"), or null offline.
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {
    private NetUtil() {
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? null : info.getTypeName();
    }
}
