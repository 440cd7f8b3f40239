// Stand-in for the Orange remote-config SDK's OLog: its log helper, to android.util.Log.
package com.taobao.orange.util;

import android.util.Log;

public final class OLog {
    private OLog() {}

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
