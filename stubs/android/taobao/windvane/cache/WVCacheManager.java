// Stand-in for WindVane's cache manager: the folder its pictures are kept in (none before WindVane is started).
package android.taobao.windvane.cache;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import java.io.File;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    /** The cache folder's path (the picture folder when asked for images), or null before WindVane starts. */
    public String getCacheDir(boolean images) {
        Context context = WindVaneSDK.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), images ? "wvcache/images" : "wvcache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
