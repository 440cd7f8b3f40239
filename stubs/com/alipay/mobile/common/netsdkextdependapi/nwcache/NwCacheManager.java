// Stand-in for the network SDK's HTTP cache entry point: whether a URL uses the cache, and the cache.
package com.alipay.mobile.common.netsdkextdependapi.nwcache;

public interface NwCacheManager {
    boolean useNwCache(String bizId, String url);

    NwCacheService getNwCacheService();
}
