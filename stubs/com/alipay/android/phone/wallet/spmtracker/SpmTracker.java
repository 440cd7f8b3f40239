// Stand-in for the SPM tracker SDK: its switches, and the expose/click events it is given, kept in memory (no upload here);
// it tracks no pages, so there is no top page.
package com.alipay.android.phone.wallet.spmtracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpmTracker {
    private static volatile boolean enableVersion87;
    private static volatile boolean enableGetCurrentPageInfo = true;

    private SpmTracker() {
    }

    public static void setEnableVersion87(boolean enable) {
        enableVersion87 = enable;
    }

    public static void setEnableGetCurrentPageInfo(boolean enable) {
        enableGetCurrentPageInfo = enable;
    }

    public static boolean isEnableVersion87() {
        return enableVersion87;
    }

    public static boolean isEnableGetCurrentPageInfo() {
        return enableGetCurrentPageInfo;
    }

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void expose(Object view, String spmId, String bizCode, Map<String, String> params) {
        EVENTS.add("expose:" + spmId + ":" + bizCode + ":" + params);
    }

    public static void click(Object view, String spmId, String bizCode, Map<String, String> params) {
        EVENTS.add("click:" + spmId + ":" + bizCode + ":" + params);
    }

    public static Object getTopPage() {
        return null;
    }

    public static List<String> getEvents() {
        return EVENTS;
    }

    public static void expose(Object view, String spmId, String bizCode) {
        expose(view, spmId, bizCode, null);
    }
}
