// Stand-in for the mini-app container's helpers (com.taobao.windmill.bundle.container.utils.ContainerUtils): no page tracker
// runs here, so there is no screen to leave out of it and no page to note; launch failures and timings go to the platform log
// (no monitor).
package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.core.IWMLContext;

public class ContainerUtils {
    public static void skipActivityTracker(Activity activity) {}

    /** No page tracker: a page coming into view is noted nowhere. */
    public static void onFragmentVisible(android.support.v4.app.Fragment fragment, IWMLContext wmlContext) {}

    public static void updatePageProperties(Activity activity, IWMLContext wmlContext, String url, boolean isHome) {}

    public static class LaunchReporter {
        public static void commitLaucherFail(IWMLContext wmlContext, String code, String msg) {
            Log.w("WMLLaunch", "launch failed " + code + " " + msg);
        }

        public static void commitDowngrade(IWMLContext wmlContext, String url, String code, String msg) {
            Log.w("WMLLaunch", "downgrade " + url + " " + code + " " + msg);
        }

        /** Whether a render error is the white-screen kind (an empty page); no such codes are known here. */
        public static void commitBridgeLazyRegisterNotFound(IWMLContext wmlContext, String pageId, String namespace,
                                                            String action, String type) {
            Log.w("WMLLaunch", "bridge not found " + namespace + "." + action);
        }

        public static void commitZcacheSuccess(String appId, String templateAppId, String version) {
            Log.d("WMLLaunch", appId + " package from cache");
        }

        public static void commitZcacheFail(String appId, String templateAppId, String version, String code, String msg) {
            Log.w("WMLLaunch", appId + " package not in cache " + code + " " + msg);
        }

        public static boolean isWhiteScreenError(String errorCode) {
            return false;
        }

        public static void commitWhiteScreen(IWMLContext wmlContext, String type, Object extra,
                                             com.taobao.windmill.bundle.container.router.WMLPageModel page) {
            Log.w("WMLLaunch", "white screen " + type);
        }

        public static void commitLaucherFail(String appId, String templateAppId, String version, String code, String msg) {
            Log.w("WMLLaunch", appId + " " + code + " " + msg);
        }
    }

    public static class LaunchMonitor {
        public static void commitAppStart(Activity activity) {
            Log.d("WMLLaunch", "app start");
        }

        public static void commitAppDuration(Activity activity, long duration) {
            Log.d("WMLLaunch", "app shown " + duration + "ms");
        }

        public static void commitBridgeInvoke(IWMLContext wmlContext, String pageId, String namespace, String action,
                                              String time) {
            Log.d("WMLLaunch", "bridge " + namespace + "." + action + " " + time);
        }

        public static void commitPagePerformance(IWMLContext wmlContext, com.taobao.windmill.rt.runtime.WMLPageObject page,
                                                 String stage, String name, String result, String appType) {
            Log.d("WMLLaunch", appType + " page " + stage);
        }

        public static void commitLaunchMonitor(IWMLContext wmlContext, com.taobao.windmill.timing.TimingLogger logger,
                                               com.taobao.windmill.bundle.container.launcher.MonitorExtra extra) {
            Log.d("WMLLaunch", "launch " + logger.getTotalTime() + "ms");
        }

        public static void commitPageMonitor(IWMLContext wmlContext, com.taobao.windmill.timing.TimingLogger logger,
                                             com.taobao.windmill.bundle.container.launcher.MonitorExtra extra) {
            Log.d("WMLLaunch", "page " + logger.getTotalTime() + "ms");
        }

        public static void commitLaunchPerformance(Context context, IWMLContext wmlContext, JsPerformanceLogger logger,
                                                   String storageType, String code, String msg) {
            Log.w("WMLLaunch", storageType + " " + code + " " + msg);
        }
    }

    /** No exposure tracker: a page's views are noted nowhere. */
    public static void viewAutoExposure(Activity activity, String pageId) {}

    /** No exposure or page tracker: nothing is noted. */
    public static void startExpoTrack(Activity activity) {}

    public static void pageDisAppearForActivity(Activity activity) {}
}
