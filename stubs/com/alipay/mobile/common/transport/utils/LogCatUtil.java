// Stand-in for the transport layer's logger: writes to android.util.Log.
package com.alipay.mobile.common.transport.utils;

public final class LogCatUtil {
    private LogCatUtil() {
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
