// Stand-in for the APM SDK's TimeUtils: the monotonic clock page timings are measured on, in milliseconds.
package com.taobao.monitor.impl.util;

import android.os.SystemClock;

public final class TimeUtils {
    private TimeUtils() {}

    public static long currentTimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
