// Stand-in for Google Play services' call status (com.google.android.gms.common.api.Status).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {
    private int statusCode;
    private String statusMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Always null, and isCanceled is always false, unlike the library.
     */
    public PendingIntent getResolution() {
        return null;
    }

    public boolean isCanceled() {
        return false;
    }
}
