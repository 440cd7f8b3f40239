// Stand-in for the analytics SDK's log helper: writes to Android's log.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    private static String join(Object... args) {
        StringBuilder b = new StringBuilder();
        if (args != null) {
            for (Object a : args) {
                b.append(a).append(' ');
            }
        }
        return b.toString().trim();
    }

    public static void d(String tag, Object... args) {
        Log.d(String.valueOf(tag), join(args));
    }

    public static void i(String tag, Object... args) {
        Log.i(String.valueOf(tag), join(args));
    }

    public static void w(String tag, Object... args) {
        Log.w(String.valueOf(tag), join(args));
    }

    public static void e(String tag, Object... args) {
        Log.e(String.valueOf(tag), join(args));
    }

    /** A trace line of the calling method. */
    public static void d() {
        Log.d("Analytics", "");
    }

    /**
     * Fixed at false in this stub, unlike the SDK's debug switch, so callers' debug-only branches
     * never run.
     */
    public static boolean isDebug() {
        return false;
    }
}
