// Stand-in for the Weex log helper: writes to Android's log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    /**
     * Each method writes every message with no log-level check, unlike Weex's helper, which
     * filters by its set level.
     */
    public static void d(String msg) {
        android.util.Log.d("weex", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("weex", String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e("weex", String.valueOf(msg), e);
    }

    public static void eTag(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w("weex", String.valueOf(msg));
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
