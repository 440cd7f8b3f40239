// Stand-in for the behaviour tracker's trace store: the next page's ext params and each page's trace params.
package com.alipay.mobile.monitor.track.tracker.trace;

import java.util.HashMap;
import java.util.Map;

public final class BehaviorTrace {
    private static final Map<String, String> nextPageExtParams = new HashMap<>();
    private static final Map<String, String> pageParams = new HashMap<>();

    private BehaviorTrace() {
    }

    public static synchronized void setNextPageExtParams(String key, String value) {
        nextPageExtParams.put(key, value);
    }

    public static synchronized Map<String, String> takeNextPageExtParams() {
        Map<String, String> taken = new HashMap<>(nextPageExtParams);
        nextPageExtParams.clear();
        return taken;
    }

    /** Without force a page keeps the params it has. */
    public static synchronized void setPageParams(String pageToken, String params, int step, boolean force) {
        if (pageToken == null || (!force && pageParams.containsKey(pageToken))) {
            return;
        }
        pageParams.put(pageToken, params);
    }

    public static synchronized String getPageParams(String pageToken) {
        return pageParams.get(pageToken);
    }
}
