// Stand-in for WindVane's photo cache helpers: a photo file is kept under a number, and its address for the page is
// the file's own URL.
package android.taobao.windvane.jsbridge.utils;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class WVUtils {
    private static final Map<Long, File> CACHE = new HashMap<Long, File>();
    private static long lastId;

    /** Returns the photo's number, or 0 when the file is missing. */
    public static synchronized long saveBitmapToCache(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        CACHE.put(++lastId, file);
        return lastId;
    }

    public static synchronized String getVirtualPath(long id) {
        File file = CACHE.get(id);
        return file == null ? null : Uri.fromFile(file).toString();
    }
}
