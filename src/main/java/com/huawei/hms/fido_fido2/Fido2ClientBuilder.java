/*
 * Factory that Fido2Api shares as its static client builder. buildClient creates a Fido2HmsClient
 * and passes the context, settings and both connection listeners through unchanged.
 */
package com.huawei.hms.fido_fido2;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public final class Fido2ClientBuilder extends AbstractClientBuilder<Fido2HmsClient, Fido2ApiOptions> {
    public Fido2ClientBuilder() {
    }

    @Override
    public Fido2HmsClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new Fido2HmsClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
