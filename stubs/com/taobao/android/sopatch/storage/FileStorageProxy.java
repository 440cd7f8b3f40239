// Stand-in for the native-lib patch SDK's storage: where the patch configuration is cached (under the app's files, once set up).
package com.taobao.android.sopatch.storage;

import android.content.Context;

import java.io.File;

public class FileStorageProxy {
    private static File root;

    public static void init(Context context) {
        root = new File(context.getFilesDir(), "sopatch");
    }

    /** The cache file, or null before set-up. */
    public static File getSoPatchCacheFile() {
        if (root == null) {
            return null;
        }
        root.mkdirs();
        return new File(root, "configure.json");
    }
}
