// Stand-in for the CDN cache engine's strategy contract: the cache strategy of a request, or of a response to it.
package com.alipay.mobile.network.ccdn.strategy;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.CacheControlStrategy;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface CacheStrategyResolver {
    CacheControlStrategy resolveStrategy(HttpRequest request);

    CacheControlStrategy resolveStrategy(HttpRequest request, HttpResponse response);
}
