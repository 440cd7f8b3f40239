// Stand-in for the face-liveness SDK's bitmap helper: the platform's crop, scale and compress.
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {
    public static Bitmap cropAndScale(Bitmap bitmap, int x, int y, int width, int height, float scale) {
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
        return Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
    }

    public static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
