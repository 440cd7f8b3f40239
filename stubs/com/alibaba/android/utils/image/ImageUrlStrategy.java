package com.alibaba.android.utils.image;

/**
 * Stand-in for the utils library's older image CDN address strategy (not served): there is no image CDN here
 * to pick a sized variant from, so the address is used as given.
 */
public class ImageUrlStrategy {
    public static String getDecidedUrlWithDefaultStrategyConfig(String url, int width, int height) {
        return url;
    }
}
