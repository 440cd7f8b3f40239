// Stand-in for the messaging kit's Env: the process's Application and whether the app is a debug build.
package com.taobao.message.kit.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public final class Env {

    private static Application application;

    private Env() {}

    public static synchronized Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }

    public static boolean isDebug() {
        Application app = getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
