// Stand-in for the device-security SDK's logger: lines go to android.util.Log.
package com.ali.money.shield.mssdk.util;

import android.util.Log;

public final class LogUtil {
    /** Whether the SDK writes its debug lines (set by init's debugLog). */
    public static boolean DEBUG = false;

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
