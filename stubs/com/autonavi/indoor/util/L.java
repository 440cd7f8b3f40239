// Stand-in for the indoor-location SDK's log helper (com.autonavi.indoor.util.L): writes to the Android log.
package com.autonavi.indoor.util;

import android.util.Log;

public final class L {
    private static final String TAG = "Indoor";

    private L() {
    }

    public static void d(Throwable e) {
        Log.d(TAG, String.valueOf(e), e);
    }
}
