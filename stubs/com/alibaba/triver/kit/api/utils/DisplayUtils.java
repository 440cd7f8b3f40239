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
}
