// Stand-in for the behaviour tracker's click record: the click's SPM id (view key and params: not kept).
package com.alipay.mobile.monitor.track.tracker;

import java.util.Map;

public class ClickInfo {
    private final String spm;

    public ClickInfo(String viewKey, String spm, Map<String, String> params) {
        this.spm = spm;
    }

    public String getSpm() {
        return spm;
    }
}
