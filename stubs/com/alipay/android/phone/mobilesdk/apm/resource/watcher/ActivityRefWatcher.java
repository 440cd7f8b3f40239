// Stand-in for the APM's leaked-activity watcher (its heap checks are absent): told when the app
// comes to the foreground or goes to the background, or started, it does nothing.
package com.alipay.android.phone.mobilesdk.apm.resource.watcher;

public class ActivityRefWatcher {
    public static void onAlipayForeground() {
    }

    public static void onAlipayBackground() {
    }

    public ActivityRefWatcher(android.content.Context application, android.content.Context base) {
    }

    public void start() {
    }
}
