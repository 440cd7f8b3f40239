// Stand-in for the mobile framework's start-up log (quinox): writes to android.util.Log.
package com.alipay.mobile.quinox.utils;

import android.util.Log;

public final class TraceLogger {
    private TraceLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
