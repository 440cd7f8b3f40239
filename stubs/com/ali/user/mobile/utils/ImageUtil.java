// Stand-in for the login SDK's image cache (com.ali.user.mobile.utils.ImageUtil): head images kept in memory by key.
package com.ali.user.mobile.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageUtil {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : cache.get(key);
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
