// Stand-in for the mini-app kernel's URL helper: a lenient parse.
package com.alibaba.ariver.kernel.common.utils;

import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** The parsed address, or null for an empty or unparsable one. */
    public static Uri parseUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            return Uri.parse(url);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
