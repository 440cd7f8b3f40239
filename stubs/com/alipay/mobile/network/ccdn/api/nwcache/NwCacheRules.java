// Stand-in for the CDN cache's switches (pushed by the config service, absent here): no business and no
// mini app is cacheable until one is enabled.
package com.alipay.mobile.network.ccdn.api.nwcache;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NwCacheRules {
    private static final Set<String> BIZ_IDS = ConcurrentHashMap.newKeySet();
    private static final Set<String> APP_IDS = ConcurrentHashMap.newKeySet();

    private NwCacheRules() {
    }

    public static boolean isCacheable(String bizId, String url) {
        return bizId != null && url != null && BIZ_IDS.contains(bizId);
    }

    public static boolean isCacheableApp(String appId) {
        return appId != null && APP_IDS.contains(appId);
    }

    public static void enableBiz(String bizId) {
        BIZ_IDS.add(bizId);
    }

    public static void enableApp(String appId) {
        APP_IDS.add(appId);
    }

    public static void reset() {
        BIZ_IDS.clear();
        APP_IDS.clear();
    }
}
