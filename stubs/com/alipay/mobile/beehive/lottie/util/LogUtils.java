// Stand-in for the beehive lottie player's log helper: writes to android.util.Log.
package com.alipay.mobile.beehive.lottie.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
