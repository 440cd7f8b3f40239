// Stand-in for the network SDK's HTTP cache contract: strategy, lookup and storing of a response.
package com.alipay.mobile.common.netsdkextdependapi.nwcache;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import java.util.Map;

public interface NwCacheService {
    CacheControlStrategy getCacheStrategy(HttpRequest request);

    CacheControlStrategy getCacheStrategy(HttpRequest request, HttpResponse response);

    NwCacheEntry getEntry(HttpRequest request, Map<String, String> stats);

    void putOrUpdate(HttpRequest request, HttpResponse response);

    NwCacheStreamWriter putByStream(HttpRequest request, HttpResponse response);
}
