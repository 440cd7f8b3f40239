// Stand-in for the image library's blur effect: no blur engine here, so a bitmap is handed back as it is (the radius is kept only).
package com.taobao.phenix.compat.effects;

import android.content.Context;
import android.graphics.Bitmap;
import com.taobao.phenix.bitmap.BitmapSupplier;

public class BlurBitmapProcessor {
    private final int radius;

    public BlurBitmapProcessor(Context context, int radius) {
        this.radius = radius;
    }

    public Bitmap process(String key, BitmapSupplier supplier, Bitmap source) {
        return source;
    }
}
