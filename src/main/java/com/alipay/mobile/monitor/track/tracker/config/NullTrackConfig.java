/*
 * Fixed fallback TrackConfig that answers each query with a constant and does nothing on init. All
 * switches are off, except limitReferPageInfo and cleanAutoPageInfo, which are true, as they are
 * for an empty behavior config. It reports 12 torch stack hours, no IPV pages and a zero
 * guide-path length.
 */
package com.alipay.mobile.monitor.track.tracker.config;

public class NullTrackConfig implements TrackConfig {

    @Override
    public void init() {

    }

    @Override
    public boolean enableVersion87() {
        return false;
    }

    @Override
    public boolean use87Src() {
        return false;
    }

    @Override
    public boolean use87FullTrace() {
        return false;
    }

    @Override
    public boolean use87DirectTrace() {
        return false;
    }

    @Override
    public boolean use87ExtParamsTrace() {
        return false;
    }

    @Override
    public boolean enableBizClickDelay() {
        return false;
    }

    @Override
    public boolean limitReferPageInfo() {
        return true;
    }

    @Override
    public boolean cleanAutoPageInfo() {
        return true;
    }

    @Override
    public boolean disableTorchGPath() {
        return false;
    }

    @Override
    public int getTorchStackMaxRemainHours() {
        return 12;
    }

    @Override
    public boolean isIPVPage(String pageId) {
        return false;
    }

    @Override
    public int getGPathMaxLength() {
        // Zero here, unlike the 5 * 1024 default that SpmTrackerConfigImpl starts with.
        return 0;
    }

    @Override
    public boolean newStayTimeEnable() {
        return false;
    }

    @Override
    public boolean useNewSatyTime() {
        return false;
    }
}
