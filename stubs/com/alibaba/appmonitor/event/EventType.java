// Stand-in for the app monitor's event kinds (alarm, counter, offline counter, statistic) with the reporting interval
// in seconds for the app in front and in the background. The monitoring engine's own table is not in the tree: every
// kind reports at one plain interval either way.
package com.alibaba.appmonitor.event;

public enum EventType {
    ALARM, COUNTER, OFFLINE_COUNTER, STAT;

    private static final int INTERVAL_SECONDS = 300;

    public int getForegroundStatisticsInterval() {
        return INTERVAL_SECONDS;
    }

    public int getBackgroundStatisticsInterval() {
        return INTERVAL_SECONDS;
    }
}
