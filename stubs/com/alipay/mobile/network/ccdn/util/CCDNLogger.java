// Stand-in for the CDN cache engine's logger, to android.util.Log.
package com.alipay.mobile.network.ccdn.util;

import android.util.Log;

public final class CCDNLogger {
    private CCDNLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i("CCDN." + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i("CCDN." + tag, String.valueOf(msg), t);
    }

    public static void warn(String tag, String msg) {
        Log.w("CCDN." + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d("CCDN." + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e("CCDN." + tag, String.valueOf(msg), t);
    }
}
