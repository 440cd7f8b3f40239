// Stand-in for the file upload SDK's environment of the app (com.uploader.impl, shortened name): the server
// environment the caller sets; no app key, version or user.
package com.uploader.impl;

import android.content.Context;

import com.uploader.portal.UploaderEnvironmentImpl;

public class RpcClientBridge extends UploaderEnvironmentImpl {
    private int environment;

    public RpcClientBridge(Context context) {
        super(context);
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    @Override
    public int getEnvironment() {
        return environment;
    }
}
