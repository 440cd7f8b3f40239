// Stand-in for the ACache cache under the name com.alibaba.android.acache.manager.CacheManager: the same store as launcher.ACache.
package com.alibaba.android.acache.manager;

public class CacheManager extends com.alibaba.android.acache.launcher.ACache {
    private static final CacheManager instance = new CacheManager();

    protected CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }
}
