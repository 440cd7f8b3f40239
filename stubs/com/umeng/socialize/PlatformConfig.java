// Stand-in for the share SDK's platform keys (com.umeng.socialize.PlatformConfig): each platform's app id, key and file provider, kept.
package com.umeng.socialize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each setter stores its values as an array under a fixed key, and a later call for the same key
 * replaces the earlier one.
 */
public class PlatformConfig {
    private static final Map<String, String[]> configs = new ConcurrentHashMap<>();

    private static void put(String key, String... values) {
        configs.put(key, values);
    }

    public static void setWeixin(String appId, String appSecret) {
        put("weixin", appId, appSecret);
    }

    public static void setWXFileProvider(String authority) {
        put("weixin.fileprovider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        put("qq", appId, appKey);
    }

    public static void setQQFileProvider(String authority) {
        put("qq.fileprovider", authority);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        put("sina", appKey, appSecret, redirectUrl);
    }

    public static void setSinaFileProvider(String authority) {
        put("sina.fileprovider", authority);
    }

    public static void setAlipay(String appId) {
        put("alipay", appId);
    }

    public static void setDing(String appKey) {
        put("ding", appKey);
    }

    public static void setDingFileProvider(String authority) {
        put("ding.fileprovider", authority);
    }
}
