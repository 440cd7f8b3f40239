// Stand-in for the app-utility library's image URL strategy helper (com.alibaba.android.utils.image.ImageStrategyHelper):
// there is no image CDN here to pick a size-suffixed address from, so the address is used as given.
package com.alibaba.android.utils.image;

public class ImageStrategyHelper {
    public static String getDecidedUrlWithDefaultStrategyConfig(String url, int width, int height) {
        return url;
    }
}
