// Stand-in for the mini-app container's service locator (com.taobao.windmill.bundle.BundleServiceLocator): services come from the
// runtime's service registry (WMLServiceManager); the application context is the one of the last container screen set.
package com.taobao.windmill.bundle;

import android.app.Activity;
import android.content.Context;

import com.taobao.windmill.WMLServiceManager;

public class BundleServiceLocator {
    private static final BundleServiceLocator INSTANCE = new BundleServiceLocator();
    private Context applicationContext;

    public static BundleServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> service) {
        return WMLServiceManager.getService(service);
    }

    public void setActivity(Activity activity) {
        if (activity != null) {
            applicationContext = activity.getApplicationContext();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static volatile boolean inited;

    /** Whether the container was set up (only a remote screen's start-up does it here). */
    public static boolean isInited() {
        return inited;
    }

    static void markInited() {
        inited = true;
    }

    /** The host's environment values (utdId, timeOffset...); the host gives none here. */
    public String getEnvirement(String key) {
        return null;
    }
}
