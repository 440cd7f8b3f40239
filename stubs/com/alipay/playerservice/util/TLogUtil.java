// Stand-in for the player service's TLog bridge: to android.util.Log.
package com.alipay.playerservice.util;

import android.util.Log;

public final class TLogUtil {
    private TLogUtil() {
    }

    public static void log(String msg) {
        Log.i("PlayerService", String.valueOf(msg));
    }
}
