// Stand-in for the media SDK's cache service contract: its disk cache records a saved file under a key;
// none is registered.
package com.alipay.xmedia.cache.api;

public interface APMCacheService {
    DiskCache getDiskCache();

    interface DiskCache {
        boolean save(String key, int type, int tag, String businessId, long expiredTime);
    }
}
