// Stand-in for the mini-app container's helpers (com.taobao.windmill.bundle.container.utils.AppNameUtils): URL queries and sizes.
package com.taobao.windmill.bundle.container.utils;

import android.content.res.Resources;
import android.text.TextUtils;

public class AppNameUtils {
    /** The URL with the query appended ("?" or "&" as the URL needs). */
    public static String appUrlQuery(String url, String query) {
        if (TextUtils.isEmpty(query) || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** There is no separate page build of the app here: the page keeps its URL. */
    public static String getDowngradeWeexPage(String url) {
        return url;
    }

    /** Whether the mini-app runtime runs in debug mode. */
    public static boolean isApkDebug() {
        return com.taobao.windmill.rt.util.ApiMappingRegistry.isDebug();
    }

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
