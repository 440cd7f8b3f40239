// Stand-in for the multimedia SDK's falcon image facade (its native decoder): a camera JPEG decoded with the
// platform, sampled down by powers of two while it is over the size asked for.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.assist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class FalconFacade {
    private static final FalconFacade INSTANCE = new FalconFacade();

    public static FalconFacade get() {
        return INSTANCE;
    }

    public Bitmap cutImageKeepRatio(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
