// Stand-in for the model manager's log helper: writes to android.util.Log.
package com.alipay.android.phone.multimedia.apmmodelmanager.utils;

import android.util.Log;

/**
 * a and b log at debug level, and a null message is logged as the text null.
 */
public final class Logger {
    private Logger() {
    }

    public static void a(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void b(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void b(String tag, String msg, Throwable t) { Log.d(tag, String.valueOf(msg), t); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(String tag, Throwable t) { Log.e(tag, "", t); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
}
