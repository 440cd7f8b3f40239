// Stand-in for the auto-tracking SDK's log (missing from the tree): writes to the platform log.
package com.alibaba.aes.log;

import android.util.Log;

public final class AESLog {
    private AESLog() {
    }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
