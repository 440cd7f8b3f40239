/*
 * Holds three canvas feature flags for MSAA, back-buffer preservation and remote debugging, each
 * readable and settable through its accessor pair. All three start false, and
 * TinyCanvasWidgetParams creates one instance by default.
 */
package com.alibaba.mobile.tinycanvas.widget;

public class TinyCanvasFeature {

    public boolean msaaEnabled;

    public boolean preserveBackBuffer;

    public boolean remoteDebugEnabled;

    public boolean isMsaaEnabled() {
        return msaaEnabled;
    }

    public void setMsaaEnabled(boolean msaaEnabled) {
        this.msaaEnabled = msaaEnabled;
    }

    public boolean isPreserveBackBuffer() {
        return preserveBackBuffer;
    }

    public void setPreserveBackBuffer(boolean preserveBackBuffer) {
        this.preserveBackBuffer = preserveBackBuffer;
    }

    public boolean isRemoteDebugEnabled() {
        return remoteDebugEnabled;
    }

    public void setRemoteDebugEnabled(boolean remoteDebugEnabled) {
        this.remoteDebugEnabled = remoteDebugEnabled;
    }
}
