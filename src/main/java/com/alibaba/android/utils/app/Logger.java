package com.alibaba.android.utils.app;

import android.util.Log;

/**
 * The app's log facade: a tag and a message per line, written to the Android log. Debug and info lines
 * are written only while the logger is loggable; warnings and errors always.
 */
public class Logger {

    private static volatile boolean loggable = true;

    public static void setLoggable(boolean value) {
        loggable = value;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    public static boolean isDebug() {
        return loggable;
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (loggable) {
            Log.d(String.valueOf(tag), String.valueOf(msg), t);
        }
    }

    public static void debug(String tag, String msg) {
        if (loggable) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (loggable) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void warning(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(String.valueOf(tag), String.valueOf(msg), t);
    }
    /** Several message parts, written as one line separated by spaces. */
    public static void debug(String tag, String... msgs) {
        debug(tag, join(msgs));
    }

    public static void info(String tag, String... msgs) {
        info(tag, join(msgs));
    }

    public static void warning(String tag, String... msgs) {
        warning(tag, join(msgs));
    }

    public static void error(String tag, String... msgs) {
        error(tag, join(msgs));
    }

    private static String join(String[] msgs) {
        return msgs == null ? "null" : String.join(" ", msgs);
    }
}
