// Stand-in for the app framework's preference/cache facade (com.alibaba.android.utils.cache.ViperPreferences): its object
// cache is the framework's app-wide object cache (CacheUtils.app), keyed as the caller keys it.
package com.alibaba.android.utils.cache;

import com.alibaba.android.utils.io.CacheUtils;

public class ViperPreferences {
    public static class Cache {
        public static void saveObject(String key, Object value) {
            CacheUtils.app.saveObject(key, value);
        }
    }
}
