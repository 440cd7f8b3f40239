package com.alipay.mobile.monitor.track.spm;

/** One entry of the integrator's page visit stack: the page's key and the chinfo (channel info) attached to it. */
public class PageChinfo {
    private String chinfo;
    private final String pageKey;

    public PageChinfo(String chinfo, String pageKey) {
        this.chinfo = chinfo;
        this.pageKey = pageKey;
    }

    public String getChinfo() {
        return chinfo;
    }

    public void setChinfo(String chinfo) {
        this.chinfo = chinfo;
    }

    public String getPageKey() {
        return pageKey;
    }
}
