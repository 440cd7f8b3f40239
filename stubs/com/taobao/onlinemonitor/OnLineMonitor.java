// Stand-in for the online performance monitor: no monitor runs here, so there is no device performance info.
package com.taobao.onlinemonitor;

public class OnLineMonitor {
    private static final OnLineStat STAT = new OnLineStat();

    /** The device's measured performance. */
    public static class PerformanceInfo {
        public int deviceScore;
    }

    /** The monitor's current statistics. */
    public static class OnLineStat {
        public PerformanceInfo performanceInfo;
    }

    public static OnLineStat getOnLineStat() {
        return STAT;
    }
}
