// Stand-in for the real-person SDK's common log: lines go to the platform log.
package com.alibaba.security.common.log;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "error", t);
    }
}
