// Stand-in for the mini-app runtime's app-instance factory (com.taobao.windmill.rt.runtime.AppInstanceFactory2): a runtime
// instance needs the JS engine and renderers, which are absent, so it makes none.
package com.taobao.windmill.rt.runtime;

import android.content.Context;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

public class AppInstanceFactory2 {
    private static final AppInstanceFactory2 INSTANCE = new AppInstanceFactory2();

    public static AppInstanceFactory2 getInstance() {
        return INSTANCE;
    }

    public AppInstance createNewApp(Context context, WMLAppType type, JsPerformanceLogger logger) {
        return null;
    }

    public AppInstance createNewApp(Context context, WMLAppType type, JsPerformanceLogger logger,
                                    PerformanceAnalysis analysis) {
        return null;
    }

    /** Forgets an app that ends (the factory keeps none here). */
    public void removeAppFromRuntime(AppInstance app) {}
}
