// Stand-in for the RTC SDK's network helper: the current network kind from the platform
// (0 none, 1 wifi, 2 mobile, 3 other).
package com.alipay.mobile.artvccore.biz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AppRTVCUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private AppRTVCUtils() {
    }

    public static int getCurrentState(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** The biz name the RTC SDK's signalling registers with the long-link sync service. */
    public static String getSyncBizName() {
        return "ARTVC_SIGNAL";
    }

    /** True when the app is built debuggable. */
    public static boolean isDebug() {
        Context c = ContextUtils.getApplicationContext();
        return c != null && (c.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getCurrentState(context) != NETWORK_NONE;
    }

    /** Whether the app holds the named permission. */
    public static boolean hasPermission(String permission) {
        Context c = ContextUtils.getApplicationContext();
        return c != null && c.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
