// Stand-in for the logging SDK's logcat helper: writes to android.util.Log.
package com.alipay.mobile.common.logging;

import android.util.Log;

public final class LogCatLog {
    private LogCatLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
