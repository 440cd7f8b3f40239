// Stand-in for the CDN cache engine's strategy resolver (its rules are absent): the HTTP Cache-Control
// directives alone: "no-cache" on the request skips the cache, "no-store" on either side skips storing.
package com.alipay.mobile.network.ccdn.strategy;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.CacheControlStrategy;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import java.util.Locale;

public class CacheStrategyResolverImpl implements CacheStrategyResolver {

    private static boolean has(HttpMessage message, String directive) {
        if (message == null) {
            return false;
        }
        for (Header header : message.getHeaders("Cache-Control")) {
            if (header.getValue() != null && header.getValue().toLowerCase(Locale.ROOT).contains(directive)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CacheControlStrategy resolveStrategy(HttpRequest request) {
        if (has(request, "no-cache")) {
            return CacheControlStrategy.NO_CACHE;
        }
        return has(request, "no-store") ? CacheControlStrategy.NO_STORE : CacheControlStrategy.DEFAULT;
    }

    @Override
    public CacheControlStrategy resolveStrategy(HttpRequest request, HttpResponse response) {
        return has(request, "no-store") || has(response, "no-store") ? CacheControlStrategy.NO_STORE
                : CacheControlStrategy.DEFAULT;
    }
}
