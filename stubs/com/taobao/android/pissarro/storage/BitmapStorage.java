// Stand-in for the image picker's bitmap store (com.taobao.android.pissarro.storage.BitmapStorage): writes a bitmap as
// JPEG into the app's cache and gives back its path.
package com.taobao.android.pissarro.storage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapStorage {
    /** The file's path, or null when it could not be written. */
    public static String syncStoreBitmap(Context context, Bitmap bitmap, String key) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "pissarro");
        dir.mkdirs();
        File file = new File(dir, (key == null ? String.valueOf(System.currentTimeMillis()) : key) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
