// Stand-in for the container's H5 micro app: the framework makes it to start an H5 app, and from then on container
// screens in the main process are starts, not restores.
package com.alipay.mobile.nebulax.integration.mpaas.main;

import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;

public class H5ApplicationDelegate extends MicroApplication {
    public static volatile boolean sHasStarted;

    @Override
    public void create(Bundle params) {
        super.create(params);
        sHasStarted = true;
    }
}
