// Stand-in for the mini-app video kit's storage helper: where media files of a mini-app are written.
package com.alibaba.triver.embed.video.util;

import android.content.Context;

import java.io.File;

public final class VideoStorageUtils {
    private VideoStorageUtils() {
    }

    /** The app's external files folder, or its internal files folder when there is no external storage. */
    public static String getSDPath(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
