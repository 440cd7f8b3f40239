package com.alipay.mobile.monitor.track.spm;

import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The guide path ("torch") to a page: the SPM ids of the pages that led to it, oldest first, joined by "|". */
public class TorchGPathManager {
    private static final TorchGPathManager INSTANCE = new TorchGPathManager();

    public static TorchGPathManager getInstance() {
        return INSTANCE;
    }

    /** The path to the page with that key; "" when the tracker has not seen it start. */
    public String getTorchGPathSnapshot(String pageKey, String spm) {
        UserPage page = BehaviorTracker.getInstance().getUserPage(pageKey);
        List<String> spms = new ArrayList<>();
        for (int i = 0; page != null && i < 50; i++, page = page.getReferPage()) {
            spms.add(page.getSpm());
        }
        Collections.reverse(spms);
        return String.join("|", spms);
    }

    /** The path to the page started last. */
    public String getTorchGPath() {
        Object top = SpmMonitor.INTANCE.getTopPage();
        return top == null ? "" : getTorchGPathSnapshot(SpmUtils.getViewKey(top), null);
    }
}
