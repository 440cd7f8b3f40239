// Stand-in for the mobile framework's bundle context: this build is one bundle, so every bundle's resources are the application's.
package com.alipay.mobile.framework;

import android.content.Context;
import android.content.res.Resources;

public class BundleContext {
    private final LauncherApplicationAgent agent;

    BundleContext(LauncherApplicationAgent agent) {
        this.agent = agent;
    }

    public Resources getResourcesByBundle(String bundleName) {
        Context app = agent.getApplicationContext();
        return app == null ? null : app.getResources();
    }
}
