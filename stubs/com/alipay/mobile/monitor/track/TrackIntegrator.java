// Stand-in for the behaviour tracker's page logger: the pages started (and not yet ended) with their SPM ids.
package com.alipay.mobile.monitor.track;

import java.util.Map;
import java.util.WeakHashMap;

public class TrackIntegrator {
    private static final TrackIntegrator INSTANCE = new TrackIntegrator();
    private final Map<Object, String> openPages = new WeakHashMap<>();

    public static TrackIntegrator getInstance() {
        return INSTANCE;
    }

    public synchronized void logPageStartWithSpmId(String spmId, Object page) {
        if (page != null) {
            openPages.put(page, spmId);
        }
    }

    public synchronized void logPageEndWithSpmId(String spmId, Object page, String bizCode, Map<String, String> params) {
        if (page != null) {
            openPages.remove(page);
        }
    }

    public synchronized String getOpenPageSpm(Object page) {
        return openPages.get(page);
    }
}
