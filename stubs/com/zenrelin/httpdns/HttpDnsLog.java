// Stand-in for the HTTP-DNS SDK's log (missing from the tree): platform log, debug lines only while enabled.
package com.zenrelin.httpdns;

import android.util.Log;

public final class HttpDnsLog {
    private static volatile boolean enabled;

    private HttpDnsLog() {
    }

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void Logd(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
