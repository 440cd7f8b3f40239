// Stand-in for the RTC SDK's static log facade: hands each line to the Logger set with setLogger, else to android.util.Log.
package com.alipay.mobile.artvc.log;

public final class Log {

    private static volatile Logger logger;

    private Log() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void V(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.v(tag, msg); else android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void D(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.d(tag, msg); else android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void D(String tag, String msg, Throwable tr) {
        Logger l = logger;
        if (l != null) l.d(tag, msg + ": " + tr); else android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    /** A performance/config trace line; logged at debug level. */
    public static void P(String tag, String msg) {
        D(tag, msg);
    }

    public static void I(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.i(tag, msg); else android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.w(tag, msg); else android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.e(tag, msg); else android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, Throwable tr, String msg) {
        E(tag, msg, tr);
    }

    public static void E(String tag, String msg, Throwable tr) {
        Logger l = logger;
        if (l != null) l.e(tag, msg, tr); else android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
