/*
 * Grades Java heap headroom (the maximum heap minus the committed-but-not-free part) against three
 * byte thresholds. Each threshold is the smaller of a fixed size and a share of the maximum heap.
 */
package com.ali.watchmem.core;

import android.os.SystemClock;

public class WatchmemJavaLevelCalculator implements IWatchmemLevelCalculator {

    private final static String tag = "JavaWatchmemLevelCalculator";
    private static long criticalThreshold = 5  * 1024 * 1024; //5MB

    private static long dangerousThreshold = 10 * 1024 * 1024; //10MB

    private static long highThreshold = 20 * 1024 * 1024; //20MB

    static {
        // With a 128 MB max heap the shares win, giving about 2.56 MB critical, 6.4 MB dangerous
        // and 10.24 MB high; at 256 MB the fixed 5, 10 and 20 MB stay.
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (maxMemory > 0) {
            criticalThreshold = Math.min(criticalThreshold, maxMemory * 2 / 100);
            dangerousThreshold = Math.min(dangerousThreshold, maxMemory * 5 / 100);
            highThreshold = Math.min(highThreshold, maxMemory * 8 / 100);
        }
    }

    /**
     * Uptime of the previous calculateLevel call; the starting value of -1 means the first call
     * never counts as a rapid repeat.
     */
    private long lastCalculateTime = -1;

    private final long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    private final long getUsedMemory() {
        // Computes headroom: max minus total plus free, so max 256 MB, total 100 MB and free 20 MB
        // give 176 MB.
        return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
    }

    private final long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }


    @Override
    public WatchmemLevel calculateLevel() {
        long curTime = SystemClock.uptimeMillis();
        long latestTime = this.lastCalculateTime;
        // Updated before the checks, so every call resets the repeat window whatever level it
        // returns.
        this.lastCalculateTime = curTime;
        long usedMemory = getUsedMemory();
        // Non-positive headroom is reported as NORMAL.
        if (usedMemory <= 0) {
            return WatchmemLevel.NORMAL;
        } else if (usedMemory < criticalThreshold) {
            return WatchmemLevel.CRITICAL;
        } else if (usedMemory < dangerousThreshold && curTime - latestTime < 10) {
            return WatchmemLevel.CRITICAL;
        } else if (usedMemory < dangerousThreshold) {
            return WatchmemLevel.DANGEROUS;
        } else if (usedMemory < highThreshold) {
            return WatchmemLevel.HIGH;
        } else {
            return WatchmemLevel.NORMAL;
        }
    }

    @Override
    public long getFreeMemoryByte() {
        return getUsedMemory() - criticalThreshold;
    }
}
