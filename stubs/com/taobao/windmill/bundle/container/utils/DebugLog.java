// Stand-in for the mini-app runtime's DebugLog: its log helper, to android.util.Log.
package com.taobao.windmill.bundle.container.utils;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {}

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void pe(String msg) {
        Log.d("WMLDebug", msg);
    }

    public static void logForTMQ(String point, long time) {
        Log.d("WMLDebug", point + " " + time);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
