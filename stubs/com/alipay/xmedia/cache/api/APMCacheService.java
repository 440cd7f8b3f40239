// Stand-in for the media SDK's cache service contract (no member is called here); none is registered.
package com.alipay.xmedia.cache.api;

public interface APMCacheService {
}
