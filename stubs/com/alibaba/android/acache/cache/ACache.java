// Stand-in for the ACache cache under the name com.alibaba.android.acache.cache.ACache: the same store as launcher.ACache.
package com.alibaba.android.acache.cache;

public class ACache extends com.alibaba.android.acache.launcher.ACache {
    private static final ACache instance = new ACache();

    protected ACache() {
    }

    public static ACache getInstance() {
        return instance;
    }
}
