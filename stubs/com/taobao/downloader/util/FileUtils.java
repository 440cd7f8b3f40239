// Stand-in for the file downloader SDK's FileUtils: where its working files go.
package com.taobao.downloader.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The folder {@code name} under the app's external files (when asked and present) or its private files; made if missing. */
    public static String getStorePath(Context context, String name, boolean external) {
        File base = null;
        if (external) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(new File(base, "downloader"), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
