// Stand-in for the monitor SDK's agent: the extra log params and task-analysis switches it is given, kept in memory.
package com.alipay.mobile.monitor.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientMonitorAgent {
    private static final Map<String, String> LINKED_EXT = new ConcurrentHashMap<>();
    private static volatile Map<String, Boolean> analysedRunnableSwitcher;

    private ClientMonitorAgent() {
    }

    public static void putLinkedExtParam(String key, String value) {
        if (key != null && value != null) {
            LINKED_EXT.put(key, value);
        }
    }

    public static String getLinkedExtParam(String key) {
        return LINKED_EXT.get(key);
    }

    public static void setAnalysedRunnableSwitcher(Map<String, Boolean> switcher) {
        analysedRunnableSwitcher = switcher;
    }

    public static Map<String, Boolean> getAnalysedRunnableSwitcher() {
        return analysedRunnableSwitcher;
    }
}
