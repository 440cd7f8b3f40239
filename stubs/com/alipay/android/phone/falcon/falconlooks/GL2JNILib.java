// Stand-in for the falcon native GL library: the luminance (Y) plane of a bitmap, one byte a pixel (BT.601),
// computed in Java (null for no bitmap); no beauty shaders (a GL engine's), so their source is empty.
package com.alipay.android.phone.falcon.falconlooks;

import android.graphics.Bitmap;

public final class GL2JNILib {
    private GL2JNILib() {
    }

    public static byte[] getResizeYData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            y[i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
        }
        return y;
    }

    public static String getBeautyFragShader(int variant) {
        return "";
    }
}
