// Stand-in for the behaviour tracker's trace record of a page: the next-page ext params it took (no chinfo, scm).
package com.alipay.mobile.monitor.track.tracker;

import java.util.Map;

public class TraceInfo {
    private final Map<String, String> srcExtParams;

    public TraceInfo(Map<String, String> srcExtParams) {
        this.srcExtParams = srcExtParams;
    }

    public String getSrcNewChinfo() {
        return null;
    }

    public String getSrcScm() {
        return null;
    }

    public Map<String, String> getSrcExtParams() {
        return srcExtParams;
    }
}
