// Stand-in for the in-house utils library's Logger: writes to android.util.Log when loggable.
package com.alibaba.android.utils.app;

import android.util.Log;

public final class Logger {
    private static boolean loggable = true;

    private Logger() {
    }

    public static void setLoggable(boolean value) {
        loggable = value;
    }

    public static boolean isDebug() {
        return loggable;
    }

    public static void debug(String tag, String msg) {
        if (loggable) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (loggable) Log.d(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, String msg) {
        if (loggable) Log.i(tag, String.valueOf(msg));
    }

    public static void warning(String tag, String msg) {
        if (loggable) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (loggable) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (loggable) Log.e(tag, String.valueOf(msg), t);
    }
}
