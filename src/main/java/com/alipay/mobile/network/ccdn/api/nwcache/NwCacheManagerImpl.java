/*
 * Decides whether a request URL may use the network cache and hands out the cache service; a
 * lazily created singleton, built under a class lock, serves every caller.
 */
package com.alipay.mobile.network.ccdn.api.nwcache;

import android.text.TextUtils;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheManager;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheService;
import com.alipay.mobile.network.ccdn.config.CcdnAware;
import com.alipay.mobile.network.ccdn.jni.ResourceDescriptor;

public class NwCacheManagerImpl implements NwCacheManager, CcdnAware {

    private static final String AP_FLAG = "/ccdn/uri/file/as/1/";

    private static NwCacheManager instance;

    private NwCacheManagerImpl() {

    }

    public static NwCacheManager getInstance() {
        NwCacheManager instance = NwCacheManagerImpl.instance;
        if (instance != null) {
            return instance;
        }

        synchronized (NwCacheManagerImpl.class) {
            if (NwCacheManagerImpl.instance != null) {
                return NwCacheManagerImpl.instance;
            }

            NwCacheManagerImpl.instance = new NwCacheManagerImpl();
        }

        return NwCacheManagerImpl.instance;
    }

    @Override
    public boolean useNwCache(String bizId, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int firstIndex = 0;
        if (url.startsWith("https://")) {
            firstIndex = 8;
        } else if (url.startsWith("http://")) {
            firstIndex = 7;
        }
        // a path starting with AP_FLAG carries the app id of the resource
        int apKeyIndex = url.indexOf('/', firstIndex);
        // A scheme-less URL that begins with '/' gives index 0, so it skips the app-id check and
        // goes straight to the rules.
        if (apKeyIndex > 0) {
            if (url.startsWith(AP_FLAG, apKeyIndex)) {
                try {
                    String appId = new ResourceDescriptor(url).getAppId();
                    if (!TextUtils.isEmpty(appId)
                            && NwCacheRules.isCacheableApp(appId)) {
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return NwCacheRules.isCacheable(bizId, url);
    }

    @Override
    public NwCacheService getNwCacheService() {
        return NwCacheServiceImpl.getInstance();
    }
}
