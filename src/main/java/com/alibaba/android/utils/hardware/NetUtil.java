/*
 * Both methods read the active network through the context's connectivity service and treat a
 * missing context, service or network the same way as no connection.
 */
package com.alibaba.android.utils.hardware;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's current network: its kind as a short name, and whether it is Wi-Fi. */
public final class NetUtil {
    private NetUtil() {
    }

    public static String getNetInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null network or one not connected gives "none"; Wi-Fi is checked only after that.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        // A mobile network reports its subtype, so LTE gives "lte". Without a subtype the type
        // name is used, so MOBILE gives "mobile".
        return sub == null || sub.isEmpty() ? info.getTypeName().toLowerCase() : sub.toLowerCase();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
