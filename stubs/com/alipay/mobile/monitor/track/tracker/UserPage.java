// Stand-in for the behaviour tracker's user page: its refer page, forward flag, trace params, next-page ext params
// and biz refer/src and last click (one process, no frame or auto pages: those values are none).
package com.alipay.mobile.monitor.track.tracker;

import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;

import java.util.HashMap;
import java.util.Map;

public class UserPage {
    private final String key;
    private final String spm;
    private final UserPage referPage;
    private final TraceInfo traceInfo;
    private boolean forward = true;
    private String bizLastClick;
    private final String bizClickRefer;

    public UserPage(String key, String spm, UserPage referPage, TraceInfo traceInfo) {
        this.key = key;
        this.spm = spm;
        this.referPage = referPage;
        this.traceInfo = traceInfo;
        this.bizClickRefer = referPage == null ? null : referPage.bizLastClick;
    }

    public String getSpm() {
        return spm;
    }

    public UserPage getReferPage() {
        return referPage;
    }

    public boolean isFromOtherProcess() {
        return false;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }

    public Map<String, String> getTraceParams() {
        String params = BehaviorTrace.getPageParams(key);
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.put("p-root", params);
        }
        return map;
    }

    public void setBizLastClick(String spm) {
        bizLastClick = spm;
    }

    public String getBizLastClick() {
        return bizLastClick;
    }

    public String getBizPageRefer() {
        return referPage == null ? null : referPage.spm;
    }

    public String getBizClickRefer() {
        return bizClickRefer;
    }

    public String getBizPageSrc() {
        return getBizPageRefer();
    }

    public String getBizClickSrc() {
        return bizClickRefer;
    }

    public String getBizClickSrcId() {
        return null;
    }

    public String getFramePageSrc() {
        return null;
    }

    public String getFrameClickSrc() {
        return null;
    }

    public String getFrameClickSrcId() {
        return null;
    }

    public String getAutoPageSrc() {
        return null;
    }

    public String getAutoClickSrc() {
        return null;
    }

    public String getAutoClickSrcId() {
        return null;
    }

    public String getAutoPageRefer() {
        return null;
    }

    public String getAutoClickRefer() {
        return null;
    }

    public String getStartupId() {
        return null;
    }
}
