// Stand-in for the DinamicX template engine: initialisation keeps the context and the global settings; no templates are rendered.
package com.taobao.android.dinamicx;

import android.content.Context;

public class DinamicXEngine {
    private static Context applicationContext;
    private static DXGlobalInitConfig globalConfig;

    public static synchronized void initialize(Context context, DXGlobalInitConfig config) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        globalConfig = config;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static DXGlobalInitConfig getGlobalConfig() {
        return globalConfig;
    }

    public static boolean isInitialized() {
        return globalConfig != null;
    }
}
