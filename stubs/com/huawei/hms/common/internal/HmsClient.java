// Stand-in for the phone maker's mobile services client: there are no such services on this device, so it never connects.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class HmsClient extends BaseHmsClient {
    private final OnConnectionFailedListener failedListener;

    public HmsClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener failedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings);
        this.failedListener = failedListener;
    }

    public boolean isConnected() {
        return false;
    }

    void connectFailed(int errorCode) {
        if (failedListener != null) {
            failedListener.onConnectionFailed(errorCode);
        }
    }
}
