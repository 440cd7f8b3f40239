package com.alipay.mobile.monitor.track.spm;

import java.util.Map;

/** Told of each SPM page start and end; {@link #isEnable()} marks the page end log as seen by it. */
public interface SpmTrackerListener {
    void startSpmPage(String pageKey, String spm, Map<String, String> params);

    void endSpmPage(Object page, String spm, Map<String, String> params);

    boolean isEnable();
}
