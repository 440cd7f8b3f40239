/*
 * Implements the kernel's config service on top of H5ConfigProvider, which is looked up lazily and
 * then cached in a field. Each getter asks the provider and falls back to the caller's default, or
 * to null, when the provider or the value is missing. Elapsed time is logged in a finally block,
 * so early returns are timed too. A separate in-process map, filled only by putConfigCache, is
 * consulted first by getConfigWithProcessCache and is emptied along with the provider's own cache
 * by clearProcessCache.
 */
package com.alipay.mobile.nebulax.integration.base.proxy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NXConfigServiceProxy implements RVConfigService {

    private H5ConfigProvider provider;
    /**
     * Being a ConcurrentHashMap, this map allows concurrent access but rejects null keys and
     * values, so putConfigCache with either one throws.
     */
    private Map<String, String> processCache = new ConcurrentHashMap<>();

    @Override
    public String getConfigWithProcessCache(String key, String defaultValue) {
        long start = SystemClock.elapsedRealtime();
        try {
            // An empty key returns the default before either cache is touched. The check also
            // keeps a null key away from the ConcurrentHashMap lookup, which would throw.
            if (TextUtils.isEmpty(key)) {
                return defaultValue;
            }
            // A locally put value takes priority over the provider. This includes an empty string,
            // which is returned as is rather than replaced by the default.
            String config = processCache.get(key);
            if (config != null) {
                return config;
            }

            H5ConfigProvider provider = getProvider();
            if (provider == null) {
                return defaultValue;
            }
            config = provider.getConfigWithProcessCache(key);
            // An empty provider value falls back to the default. Values fetched from the provider
            // are not copied into processCache.
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }
            return config;
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            RVLogger.debug("NebulaX.AriverInt:ConfigService", "getConfig " + key + " cost: " + cost);
        }
    }

    @Override
    public String getConfig(String key, String defaultValue, final OnConfigChangeListener listener) {
        long start = SystemClock.elapsedRealtime();
        try {
            H5ConfigProvider provider =  getProvider();
            if (provider == null) {
                return defaultValue;
            }
            // The wrapper forwards each changed value straight to the caller's listener.
            String config = provider.getConfigWithNotifyChange(key, new H5ConfigProvider.OnConfigChangeListener() {
                @Override
                public void onChange(String config) {

                    listener.onChange(config);
                }
            });
            // Both null and empty values fall back to the default here.
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }

            return config;
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            RVLogger.debug("NebulaX.AriverInt:ConfigService", "getConfig " + key + " cost: " + cost);
        }
    }

    /**
     * Both cache layers are cleared, but the provider's cache only when a provider can be found.
     */
    @Override
    public void clearProcessCache() {
        processCache.clear();

        H5ConfigProvider provider = getProvider();
        if (provider != null) {
            provider.clearProcessCache();
        }
    }

    @Override
    public void putConfigCache(String key, String value) {
        processCache.put(key, value);
    }

    /**
     * Unlike the other string getters, only null falls back to the default here, so an empty
     * string from the provider is returned unchanged.
     */
    @Override
    public String getConfig(String key, String defaultValue) {
        long start = SystemClock.elapsedRealtime();
        try {
            H5ConfigProvider provider = getProvider();
            if (provider == null) {
                return defaultValue;
            }
            String config = provider.getConfig(key);
            if (config == null) {
                return defaultValue;
            }
            return config;
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            RVLogger.debug("NebulaX.AriverInt:ConfigService", "getConfig " + key + " cost: " + cost);
        }
    }

    /**
     * The value is parsed with Boolean.parseBoolean, so only a case-insensitive "true" gives true.
     * Other non-empty text such as "1" or "yes" gives false, not the default.
     */
    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        long start = SystemClock.elapsedRealtime();
        try {
            H5ConfigProvider provider = getProvider();
            if (provider == null) {
                return defaultValue;
            }
            String config = provider.getConfig(key);
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }
            return Boolean.parseBoolean(config);
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            RVLogger.debug("NebulaX.AriverInt:ConfigService", "getConfig " + key + " cost: " + cost);
        }
    }

    /**
     * Returns null rather than an empty object when the provider or the value is missing.
     * Otherwise the raw string is parsed by JSONUtils.parseObject.
     */
    @Override
    public JSONObject getConfigJSONObject(String key) {
        long start = SystemClock.elapsedRealtime();
        try {
            H5ConfigProvider provider = getProvider();
            if (provider == null) {
                return null;
            }
            String config = provider.getConfig(key);
            if (config == null) {
                return null;
            }
            return JSONUtils.parseObject(config);
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            RVLogger.debug("NebulaX.AriverInt:ConfigService", "getConfig " + key + " cost: " + cost);
        }
    }

    /**
     * Behaves like getConfigJSONObject, but parses the string as an array with
     * JSONUtils.parseArray.
     */
    @Override
    public JSONArray getConfigJSONArray(String key) {
        long start = SystemClock.elapsedRealtime();
        try {
            H5ConfigProvider provider = getProvider();
            if (provider == null) {
                return null;
            }
            String config = provider.getConfig(key);
            if (config == null) {
                return null;
            }
            return JSONUtils.parseArray(config);
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            RVLogger.debug("NebulaX.AriverInt:ConfigService", "getConfig " + key + " cost: " + cost);
        }
    }

    /**
     * The provider is looked up by class name on each call until one is found, and from then on it
     * is reused.
     */
    private H5ConfigProvider getProvider() {
        if (provider == null) {
            provider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        }

        return provider;
    }
}
