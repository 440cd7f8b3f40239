// Stand-in for the phone maker's mobile services: builds the client of an API.
package com.huawei.hms.common.internal;

import android.content.Context;

import com.huawei.hms.api.Api;

public abstract class AbstractClientBuilder<C extends HmsClient, O extends Api.ApiOptions> {
    public abstract C buildClient(Context context, ClientSettings clientSettings,
            BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
