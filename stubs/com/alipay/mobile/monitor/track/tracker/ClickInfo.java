// Stand-in for the behaviour tracker's click record: the clicked view's key, the click's SPM id and its params.
package com.alipay.mobile.monitor.track.tracker;

import java.util.Map;

public class ClickInfo {
    private final String viewKey;
    private final String spm;
    private final Map<String, String> params;

    public ClickInfo(String viewKey, String spm, Map<String, String> params) {
        this.viewKey = viewKey;
        this.spm = spm;
        this.params = params;
    }

    public String getSpm() {
        return spm;
    }
}
