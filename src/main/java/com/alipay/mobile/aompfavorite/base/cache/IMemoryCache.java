package com.alipay.mobile.aompfavorite.base.cache;

/** The favourites memory cache. */
public interface IMemoryCache {
    void resetMemory(boolean forceRpcQuery);
}
