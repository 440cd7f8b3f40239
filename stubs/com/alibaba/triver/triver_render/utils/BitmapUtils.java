// Stand-in for the mini-app render kit's bitmap saver: writes a capture to a file, scaled to fit when asked.
package com.alibaba.triver.triver_render.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Writes the bitmap as JPEG ("jpg") or PNG into the app's pictures folder (saveToGallery) or its cache folder,
     * scaled down to fit maxWidth x maxHeight when scale is set. Returns the file's path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, Activity activity, boolean saveToGallery, int quality, int maxWidth,
                                    int maxHeight, String imageFormat, boolean scale) {
        if (bitmap == null || activity == null) {
            return null;
        }
        Bitmap out = bitmap;
        if (scale && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float ratio = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        boolean jpg = "jpg".equalsIgnoreCase(imageFormat) || "jpeg".equalsIgnoreCase(imageFormat);
        File dir = saveToGallery ? activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : activity.getCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + (jpg ? ".jpg" : ".png"));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            boolean ok = out.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, stream);
            return ok ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebug(android.content.Context context) {
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
