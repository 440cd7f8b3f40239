// Stand-in for the player service's device helper: no device bitrate table here, so no limit; no client
// address is known; any id is taken as a video id; the network kind from the platform (1 Wi-Fi, 2 mobile,
// 0 none); text URL-encoded.
package com.alipay.playerservice.util;

import android.content.Context;

public final class PlayerUtil {
    private PlayerUtil() {
    }

    public static int getMaxBitrate(Context context) {
        return Integer.MAX_VALUE;
    }

    public static String getClientIp(Context context) {
        return "";
    }

    public static boolean isVid(String id) {
        return id != null && !id.isEmpty();
    }

    public static int getNetworkType(Context context) {
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String encodeString(String text) {
        try {
            return text == null ? null : java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getStackTrace(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
