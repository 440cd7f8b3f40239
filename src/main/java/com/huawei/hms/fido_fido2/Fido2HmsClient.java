/*
 * Connection client for the FIDO2 service. The constructor forwards all arguments unchanged to
 * HmsClient, and the only override fixes the minimum service APK version.
 */
package com.huawei.hms.fido_fido2;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public final class Fido2HmsClient extends HmsClient {

    public Fido2HmsClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    /**
     * Same value that Fido2IntentTaskApiCall.getMinApkVersion returns.
     */
    @Override
    public int getMinApkVersion() {
        return 40003100;
    }
}
