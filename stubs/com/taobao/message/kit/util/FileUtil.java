// Stand-in for the messaging kit's FileUtil: a named folder under the app's external cache, else its internal cache.
package com.taobao.message.kit.util;

import android.content.Context;

import java.io.File;

public final class FileUtil {
    private FileUtil() {}

    public static String getDiskCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, name).getPath();
    }
}
