/*
 * Writes through android.util.Log behind three switches, all off when built: showLog gates debug,
 * info and warning, showStackTrace appends the caller's frame to those, and showMonitor gates
 * monitor, which tags with the constructor's tag plus "::monitor".
 */
package com.alibaba.android.galaxy.utils;

import android.util.Log;

import com.alibaba.android.galaxy.facade.ILogger;

/**
 * Logger on android.util.Log; monitor lines are printed only while monitoring is shown.
 */
public class DefaultLogger implements ILogger {

    /**
     * debug, info and warning log under the tag they are given; this one serves only monitor lines
     * and getDefaultTag.
     */
    private final String tag;
    private boolean showLog = false;
    private boolean showStackTrace = false;
    private boolean showMonitor = false;

    public DefaultLogger(String tag) {
        this.tag = tag;
    }

    public void showMonitor(boolean show) {
        showMonitor = show;
    }

    @Override
    public void showStackTrace(boolean isShowStackTrace) {
        showStackTrace = isShowStackTrace;
    }

    @Override
    public void showLog(boolean isShowLog) {
        showLog = isShowLog;
    }

    @Override
    public void monitor(String content) {
        if (showMonitor) {
            Log.d(tag + "::monitor", content);
        }
    }

    @Override
    public void debug(String tag, String content) {
        if (showLog) {
            Log.d(tag, content + location());
        }
    }

    @Override
    public void info(String tag, String content) {
        if (showLog) {
            Log.i(tag, content + location());
        }
    }

    @Override
    public void warning(String tag, String content) {
        if (showLog) {
            Log.w(tag, content + location());
        }
    }

    private String location() {
        if (!showStackTrace) {
            return "";
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // On Android the trace starts with the VM's stack call, getStackTrace, location and the
        // logging method, so index 4 is the caller of debug, info or warning; a shorter trace adds
        // nothing.
        return trace.length > 4 ? " [" + trace[4] + "]" : "";
    }

    @Override
    public String getDefaultTag() {
        return tag;
    }

    @Override
    public boolean isMonitorMode() {
        return showMonitor;
    }
}
