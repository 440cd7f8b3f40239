// Stand-in for the framework's cache-cleaner service contract: what a module's cache cleaner answers.
package com.alipay.mobile.common.cleancache;

public interface CacheCleanerService {
    interface CacheCleanExecutor {
        long cacheClean();

        long deepClean();

        long getCacheSize();

        long getDeepCleanSize();

        long periodicClean();

        long getOtherUserCacheSize();

        long getOtherUserDeepCleanSize();
    }
}
