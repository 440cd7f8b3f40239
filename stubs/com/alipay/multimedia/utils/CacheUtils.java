// Stand-in for the media SDK's music file cache: a finished song is kept under its key (its file,
// when the length check passed); the other cache files of a key are removed from a folder.
package com.alipay.multimedia.utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheUtils {
    private static final Map<String, File> SAVED = new ConcurrentHashMap<>();

    private CacheUtils() {
    }

    public static void saveToCache(String key, File file, boolean valid) {
        if (key != null && file != null && valid) {
            SAVED.put(key, file);
        }
    }

    /** The file kept under a key, or null. */
    public static File getCached(String key) {
        return key == null ? null : SAVED.get(key);
    }

    public static void deleteAllCacheFileIncludeKey(String key, File dir) {
        File[] files = dir == null || key == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().contains(key) && !f.getName().startsWith(key)) {
                f.delete();
            }
        }
    }
}
