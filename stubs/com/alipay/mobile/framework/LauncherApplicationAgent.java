// Stand-in for the mobile framework's launcher agent: gives the running Application (found through
// the framework's ActivityThread) and the one MicroApplicationContext of this process.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext(this);

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public static boolean isInited() {
        return INSTANCE.getApplicationContext() != null;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public Application getApplicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public Context getBaseContext() {
        Application app = getApplicationContext();
        return app == null ? null : app.getBaseContext();
    }

    /** The framework's bundle context: this build is one bundle. */
    public BundleContext getBundleContext() {
        return new BundleContext(this);
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        Application app = getApplicationContext();
        return app == null ? null : app.getSharedPreferences(name, mode);
    }
}
