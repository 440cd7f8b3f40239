// Stand-in for the mini-app container's feature switches (com.taobao.windmill.bundle.container.utils): no config centre, so the defaults hold.
package com.taobao.windmill.bundle.container.utils;

public class FeatureConfig {
    public static boolean enablePullRefreshJS() {
        return false;
    }

    public static boolean closeZcache(String appId) {
        return false;
    }

    /** Whether packages are kept apart by the host's app key; off here (no such switch set). */
    public static boolean openAppKeySupport() {
        return false;
    }
}
