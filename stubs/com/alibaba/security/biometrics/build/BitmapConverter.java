// Stand-in for the face-liveness engine's bitmap-to-YUV converter; no engine reads the buffer here, so it stays as given.
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;

public final class BitmapConverter {
    public static void bitmapToYuv(byte[] yuv, Bitmap bitmap, boolean nv21) {
    }
}
