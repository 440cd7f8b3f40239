// Stand-in for the Phenix image library's logger (com.taobao.phenix.common.PhenixLogger): formats and writes to android.util.Log.
package com.taobao.phenix.common;

import android.util.Log;

public class PhenixLogger {
    private static final String TAG = "Phenix";

    private static String format(String module, String path, String msg, Object... args) {
        String text;
        try {
            text = args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (RuntimeException e) {
            text = msg;
        }
        return "[" + module + "]" + (path != null ? " " + path + " " : " ") + text;
    }

    public static void d(String module, String msg, Object... args) {
        Log.d(TAG, format(module, null, msg, args));
    }

    public static void i(String module, String msg, Object... args) {
        Log.i(TAG, format(module, null, msg, args));
    }

    public static void w(String module, String msg, Object... args) {
        Log.w(TAG, format(module, null, msg, args));
    }

    public static void e(String module, String msg, Object... args) {
        Log.e(TAG, format(module, null, msg, args));
    }

    public static void dp(String module, String path, String msg, Object... args) {
        Log.d(TAG, format(module, path, msg, args));
    }

    public static void ep(String module, String path, String msg, Object... args) {
        Log.e(TAG, format(module, path, msg, args));
    }
}
