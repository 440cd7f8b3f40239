// Stand-in for the mini-app container's helpers (com.taobao.windmill.bundle.container.utils.ContainerUtils): no page tracker
// runs here, so there is no screen to leave out of it; launch failures and timings go to the platform log (no monitor).
package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.core.IWMLContext;

public class ContainerUtils {
    public static void skipActivityTracker(Activity activity) {}

    public static class LaunchReporter {
        public static void commitLaucherFail(String appId, String templateAppId, String version, String code, String msg) {
            Log.w("WMLLaunch", appId + " " + code + " " + msg);
        }
    }

    public static class LaunchMonitor {
        public static void commitLaunchPerformance(Context context, IWMLContext wmlContext, JsPerformanceLogger logger,
                                                   String storageType, String code, String msg) {
            Log.w("WMLLaunch", storageType + " " + code + " " + msg);
        }
    }
}
