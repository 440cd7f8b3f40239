// Stand-in for a vendor push SDK's manager (com.heytap.msp.push.HeytapPushManager): no vendor push service here.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static boolean debug;

    public static void init(Context context, boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
