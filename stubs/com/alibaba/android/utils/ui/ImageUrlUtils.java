// Stand-in for the in-house utils' ImageUrlUtils: the image CDN's size strategy; no CDN here, so the address is kept.
package com.alibaba.android.utils.ui;

public final class ImageUrlUtils {
    private ImageUrlUtils() {
    }

    /** The picture address the CDN would serve for a view of this size: here the address itself. */
    public static String getDecidedUrlWithDefaultStrategyConfig(String url, int width, int height) {
        return url;
    }
}
