// Stand-in for the player service's device helper: no device bitrate table here, so no limit.
package com.alipay.playerservice.util;

import android.content.Context;

public final class PlayerUtil {
    private PlayerUtil() {
    }

    public static int getMaxBitrate(Context context) {
        return Integer.MAX_VALUE;
    }
}
