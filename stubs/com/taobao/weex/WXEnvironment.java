// Stand-in for the Weex environment: whether the host app is debuggable, and the debug/dynamic settings.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    private static Application application;

    /** Dynamic mode: pages load from {@link #sDynamicUrl} instead of their own bundle. */
    public static boolean sDynamicMode;
    public static String sDynamicUrl;
    /** Remote debugging through a devtool proxy. */
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl;
    /** Debugging against a debug server's web socket. */
    public static boolean sDebugMode;
    public static String sDebugWsUrl;
    /** Pages are kept upright. */
    public static boolean SETTING_FORCE_VERTICAL_SCREEN;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isApkDebugable() {
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the engine's JS framework has started; no JS engine here, so never. */
    public static volatile boolean JsFrameworkInit = false;
}
