// Stand-in for the safe-mode SDK's data cleaner (com.tmall.util.SafeModeDataManager): deletes the app's own files.
package com.tmall.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class SafeModeDataManager {
    private static final SafeModeDataManager INSTANCE = new SafeModeDataManager();

    public static SafeModeDataManager getInstance() {
        return INSTANCE;
    }

    /** Deletes everything under the app's data, cache and external cache folders. */
    public void cleanAllAppData(Context context) {
        File dataDir = context.getFilesDir() == null ? null : context.getFilesDir().getParentFile();
        if (dataDir != null) {
            File[] children = dataDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!"lib".equals(child.getName())) {
                        cleanPathRecursively(child);
                    }
                }
            }
        }
        cleanPathRecursively(context.getExternalCacheDir());
    }

    /** Deletes the file, or the folder with all it holds. */
    public void cleanPathRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                cleanPathRecursively(child);
            }
        }
        if (!file.delete()) {
            Log.w("SafeModeDataManager", "could not delete " + file);
        }
    }
}
