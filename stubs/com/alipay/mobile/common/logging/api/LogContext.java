// Stand-in for the mobile framework's log context: keeps the ids, page and extra params it is given.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogContext {
    private final Map<String, String> bizExternParams = new HashMap<>();
    private final LogDAUTracker dauTracker = new LogDAUTracker();
    private Parcelable currentLoggingInfo;
    private String currentPageId;
    private String userId;
    private String deviceId;
    private Context applicationContext;

    public synchronized void putBizExternParams(String key, String value) {
        bizExternParams.put(key, value);
    }

    public synchronized String getBizExternParams(String key) {
        return bizExternParams.get(key);
    }

    public Parcelable getCurrentLoggingInfo() {
        return currentLoggingInfo;
    }

    public void setCurrentLoggingInfo(Parcelable info) {
        currentLoggingInfo = info;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(String pageId) {
        currentPageId = pageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public LogDAUTracker getLogDAUTracker() {
        return dauTracker;
    }

    /** Nothing is buffered for upload here, so a flush has nothing to write. */
    public void flush(String logCategory, boolean sync) {
    }

    public void uploadAfterSync(String logCategory) {
    }

    public void notifyClientEvent(String event, Bundle extra) {
    }

    /** Remembers which spm ids were reported today. */
    public static class LogDAUTracker {
        private final Set<String> uploaded = new HashSet<>();

        public synchronized boolean isUploadedToday(String spm) {
            return uploaded.contains(spm);
        }

        public synchronized void updateSpmUploadState(String spm) {
            uploaded.add(spm);
        }
    }
}
