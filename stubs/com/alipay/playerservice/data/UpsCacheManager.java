// The player service's UPS answer cache (absent from the tree), written from its caller: answers kept in
// memory by video id for this process.
package com.alipay.playerservice.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpsCacheManager {
    private static final Map<String, SdkVideoInfo> CACHE = new ConcurrentHashMap<>();

    private UpsCacheManager() {
    }

    public static SdkVideoInfo getCache(String vid) {
        return vid == null ? null : CACHE.get(vid);
    }

    public static void putCache(String vid, SdkVideoInfo info) {
        if (vid != null && info != null) {
            CACHE.put(vid, info);
        }
    }
}
