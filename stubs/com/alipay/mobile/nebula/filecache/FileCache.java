// Stand-in for the H5 container's per-app file cache: temp copies go to the app's cache folder,
// one sub-folder per mini app.
package com.alipay.mobile.nebula.filecache;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class FileCache {
    private final File dir;

    public FileCache(Context context, String appId) {
        dir = new File(new File(context.getCacheDir(), "h5filecache"), String.valueOf(appId));
    }

    /** A new path in the app's folder for a copy of the file, ending in the suffix; null if the folder can't be made. */
    public String getTempPath(Context context, String sourcePath, String suffix) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = UUID.randomUUID().toString().replace("-", "");
        if (suffix != null && !suffix.isEmpty()) {
            name += "." + suffix;
        }
        return new File(dir, name).getAbsolutePath();
    }
}
