// Stand-in for the code decoder's log helper: writes to android.util.Log.
package com.alipay.ma;

import android.util.Log;

public final class MaLogger {
    private MaLogger() {
    }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
