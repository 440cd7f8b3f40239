// Stand-in for the H5 container's disk helper: a folder under the app's files folder.
package com.alipay.mobile.nebula.filecache;

import android.content.Context;

import java.io.File;

public final class DiskUtil {
    private DiskUtil() {
    }

    public static String getSubDir(Context context, String relativePath) {
        if (context == null || relativePath == null) {
            return null;
        }
        return new File(context.getFilesDir(), relativePath).getAbsolutePath();
    }
}
