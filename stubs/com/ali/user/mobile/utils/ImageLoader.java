// Stand-in for the login SDK's avatar loader (com.ali.user.mobile.utils.ImageLoader): the memory cache is ImageUtil's;
// a picture file is decoded scaled down to about the width asked.
package com.ali.user.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return ImageUtil.getBitmapFromMemoryCache(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        ImageUtil.addBitmapToMemoryCache(key, bitmap);
    }

    /** The picture at the path, sampled down by powers of two while it stays at least reqWidth wide; null if none. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
