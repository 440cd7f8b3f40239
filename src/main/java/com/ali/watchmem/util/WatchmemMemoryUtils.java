/*
 * Reads the device's total RAM once through ActivityManager.getMemoryInfo and caches it in a
 * static field. A megabyte conversion is provided on top of the cached value.
 */
package com.ali.watchmem.util;

import android.app.ActivityManager;
import android.content.Context;

import com.ali.watchmem.global.Global;

public class WatchmemMemoryUtils {

    public static long cachedTotalMemory = -1L;

    private WatchmemMemoryUtils() {

    }

    public static long getTotalMemoryByte() {

        // -1 means "not read yet". Global's context must already be set for this lookup. If the
        // service is unavailable, the cache stays -1, so -1 is returned and the next call tries
        // again.
        if (cachedTotalMemory == -1L) {
            ActivityManager am = (ActivityManager) Global.instance().context().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(outInfo);
                cachedTotalMemory = outInfo.totalMem;
            }
        }

        return cachedTotalMemory;
    }

    public static long getTotalMemoryMB() {
        // Integer division rounds down, e.g. 3,221,225,472 bytes gives 3072 MB; the -1 sentinel
        // gives 0.
        return getTotalMemoryByte() / 1024L / 1024L;
    }

}
