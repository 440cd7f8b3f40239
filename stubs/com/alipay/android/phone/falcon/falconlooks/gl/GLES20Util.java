// Stand-in for the falcon GL library's read-back of the drawn pixels (GL engine; only reached with a GL context,
// which the EGL stand-in never makes): nothing was drawn, so there is no picture.
package com.alipay.android.phone.falcon.falconlooks.gl;

import android.graphics.Bitmap;

public final class GLES20Util {
    private GLES20Util() {
    }

    public static Bitmap readPixels(int width, int height) {
        return null;
    }

    public static Bitmap readBitmap(int width, int height) {
        return readPixels(width, height);
    }
}
