/*
 * Adapts the engine's cache cleaning to the mobile cache-clean service. Only cacheClean does real
 * work, by delegating to CCDNEngine.cleanCache. Every other size or clean query returns 0.
 */
package com.alipay.mobile.network.ccdn.spi;

import com.alipay.mobile.common.cleancache.CacheCleanerService;
import com.alipay.mobile.network.ccdn.CCDNEngine;
import com.alipay.mobile.network.ccdn.util.CCDNLogger;

/**
 * mobile cache clean implementation
 */
public class CacheClean implements CacheCleanerService.CacheCleanExecutor {
    private static final String TAG = "CacheClean";

    // clean stored resources, returns 0 on failure.
    @Override
    public long cacheClean() {
        // Stays 0 when cleanCache throws, so callers cannot tell a failure apart from a clean that
        // freed nothing.
        long result = 0;

        try {
            CCDNLogger.info(TAG, "start cache clean");
            result = CCDNEngine.cleanCache();
        } catch (Throwable t) {
            CCDNLogger.error(TAG, "clean cache failed, errMsg: " + t.toString(), t);
        }

        return result;
    }
    
    @Override
    public long deepClean() {
        // Deep, periodic and other-user cleaning and all size queries are not supported here; each
        // one does nothing and reports 0.
        return 0;
    }

    @Override
    public long getCacheSize() {
        return 0;
    }

    @Override
    public long getDeepCleanSize() {
        return 0;
    }

    @Override
    public long periodicClean() {
        return 0;
    }

    @Override
    public long getOtherUserCacheSize() {
        return 0;
    }

    @Override
    public long getOtherUserDeepCleanSize() {
        return 0;
    }
}
