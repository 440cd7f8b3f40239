// Stand-in for the phone maker's mobile services: the status, error code and reason of a service answer, with its parcel.
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    private final int statusCode;
    private final int errorCode;
    private final String errorReason;
    private final Parcelable parcelable;

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason, Parcelable parcelable) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.parcelable = parcelable;
    }

    public int getStatusCode() { return statusCode; }

    public int getErrorCode() { return errorCode; }

    public String getErrorReason() { return errorReason; }

    public Parcelable getParcelable() { return parcelable; }
}
