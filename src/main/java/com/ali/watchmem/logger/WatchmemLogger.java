/*
 * Static logging helpers gated by a global debug flag. Errors always go to Log.e under the
 * logger's own tag with the caller's tag prefixed. Warnings and stack traces are emitted only
 * while debug is enabled.
 */
package com.ali.watchmem.logger;

import android.util.Log;

public class WatchmemLogger {

    public static final String TAG = "WatchmemLogger";
    public static boolean debugEnabled;

    private WatchmemLogger() {

    }

    public static void d(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(tag).append(":").append(message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + ":" + message);
    }

    public static void i(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(tag).append(":").append(message);
        }
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Outside debug mode the throwable is dropped without any output.
     */
    public static void throwable(Throwable throwable) {
        if (debugEnabled) {
            throwable.printStackTrace();
        }
    }


    /**
     * Uses the logger's own tag, with the caller's tag put in front of the message.
     */
    public static void w(String tag, String message) {
        if (debugEnabled) {
            Log.w(TAG, tag + ":" + message);
        }
    }
}
