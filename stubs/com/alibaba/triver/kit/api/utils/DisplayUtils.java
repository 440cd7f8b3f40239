// Stand-in for the mini-app kit's display helpers: adding query parameters to an app URL.
package com.alibaba.triver.kit.api.utils;

import android.net.Uri;

import java.util.Map;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The URI with each parameter appended to its query (values as strings; null values skipped). */
    public static Uri appUrlQuery(Uri uri, Map<String, ?> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }

    /** The status bar's height from the framework's dimension, 0 when it has none. */
    public static int getStatusBarHeight(android.content.Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A system property; none can be read here, so "". */
    public static String get(String key) {
        return "";
    }

    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
