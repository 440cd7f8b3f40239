// Stand-in for the network SDK's cache strategy of a request or response: cache as usual, or not read,
// not stored, not stored in chunks.
package com.alipay.mobile.common.netsdkextdependapi.nwcache;

public enum CacheControlStrategy {
    DEFAULT, NO_CACHE, NO_STORE, NO_CHUNK
}
