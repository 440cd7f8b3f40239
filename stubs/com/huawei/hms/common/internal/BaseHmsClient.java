// Stand-in for the phone maker's mobile services client base, with its connection callbacks.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class BaseHmsClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }

    public interface ConnectionCallbacks {
        void onConnected();
    }

    protected final Context context;
    protected final ClientSettings clientSettings;

    protected BaseHmsClient(Context context, ClientSettings clientSettings) {
        this.context = context;
        this.clientSettings = clientSettings;
    }

    /** The oldest services version the client works with. */
    public abstract int getMinApkVersion();
}
