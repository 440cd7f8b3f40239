// Stand-in for the ACache cache under the name com.alibaba.android.acache.store.CacheStore: the same store as launcher.ACache.
package com.alibaba.android.acache.store;

public class CacheStore extends com.alibaba.android.acache.launcher.ACache {
    private static final CacheStore instance = new CacheStore();

    protected CacheStore() {
    }

    public static CacheStore getInstance() {
        return instance;
    }
}
