// Stand-in for com.taobao.tao.image.Logger, the image library's log facade: to android.util.Log.
package com.taobao.tao.image;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    private static String text(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, text(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, text(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, text(message, args));
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, text(message, args));
    }
}
