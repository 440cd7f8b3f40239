// Stand-in for the runtime kit's BitmapConfigUtils: bytes per pixel of a bitmap configuration.
package com.alibaba.doraemon.image.utils;

import android.graphics.Bitmap;

public final class BitmapConfigUtils {
    private BitmapConfigUtils() {
    }

    public static int getPixelSizeForBitmapConfig(Bitmap.Config config) {
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            case ARGB_8888:
            default:
                return 4;
        }
    }
}
