// Stand-in for the player SDK's native-side log: to the platform log.
package com.alipay.player.util;

import android.util.Log;

public final class TLogUtilNative {
    private TLogUtilNative() {
    }

    public static void aliplayerLog(String msg) {
        Log.i("AliPlayer", String.valueOf(msg));
    }
}
