// Stand-in for the WindVane log helper: writes to Android's log.
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static boolean getLogStatus() {
        return Log.isLoggable("WindVane", Log.DEBUG);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
