// Stand-in for the app monitor's entry: the reporting interval set per event kind; nothing is collected, so an upload
// sends nothing.
package com.alibaba.appmonitor.delegate;

import com.alibaba.appmonitor.event.EventType;

import java.util.EnumMap;
import java.util.Map;

public final class AppMonitorDelegate {
    private static final Map<EventType, Integer> INTERVALS = new EnumMap<>(EventType.class);

    private AppMonitorDelegate() {
    }

    public static synchronized void setStatisticsInterval(EventType type, int seconds) {
        INTERVALS.put(type, seconds);
    }

    public static void triggerUpload() {
    }
}
