/*
 * Answers Ariver configuration lookups from the ariver_common_config group supplied by the
 * IConfigProxy service, returning the caller's default when the group or key is absent. Typed
 * variants turn the string into a boolean, a JSON object or a JSON array. The listener variant
 * also registers an Orange listener the first time a given listener asks for a key, tracked in a
 * shared identity map. Later updates are read from OrangeConfig directly rather than through
 * IConfigProxy.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class TriverRVConfigService implements RVConfigService {
    /**
     * Keyed by object identity, so two listeners that are equal but distinct objects are tracked
     * separately; all access synchronizes on the map itself.
     */
    private final Map<OnConfigChangeListener, Set<String>> registeredKeys = new IdentityHashMap<>();

    /**
     * Returns true only the first time a listener and key pair is seen, because Set.add reports
     * false for a key already present.
     */
    private boolean markRegistered(OnConfigChangeListener listener, String key) {
        synchronized (registeredKeys) {
            Set<String> keys = registeredKeys.get(listener);
            if (keys == null) {
                keys = new HashSet<>();
                registeredKeys.put(listener, keys);
            }
            return keys.add(key);
        }
    }

    /**
     * Reads the group fresh on each call, like getConfig but without logging; no process-level
     * cache is kept here.
     */
    @Override
    public String getConfigWithProcessCache(String key, String defaultValue) {
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (commonConfig != null) {
            String value = commonConfig.get(key);
            if (value != null) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    /**
     * Does nothing, since this class holds no cache.
     */
    @Override
    public void clearProcessCache() {

    }

    /**
     * Ignores the pair; values come only from the config group.
     */
    @Override
    public void putConfigCache(String key, String value) {

    }

    @Nullable
    @Override
    public String getConfig(String key, @Nullable String defaultValue) {
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (commonConfig != null) {
            String value = commonConfig.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            // Only a non-null value replaces the default, so an empty string is returned as is.
            if (value != null) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public String getConfig(final String key, @Nullable String defaultValue, final OnConfigChangeListener listener) {
        // The value returned to the caller comes from this snapshot, taken before any listener is
        // registered.
        Map<String, String> initConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        // An Orange listener is registered once per listener and key, and none is ever removed.
        if (listener != null && markRegistered(listener, key)) {
            String[] groupnames = {"ariver_common_config"};
            OConfigListener configListener = new OConfigListener() {
                @Override
                public void onConfigUpdate(String s, Map<String, String> map) {
                    if ("ariver_common_config".equals(s)) {
                        // onChange fires on every update of the group, even when this key's value
                        // is unchanged, and receives null when the key is absent.
                        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs("ariver_common_config");
                        if (configMap != null) {
                            String value = configMap.get(key);
                            RVLogger.e("TriverRVConfigService", key + ":" + value);
                            listener.onChange(value);
                        }
                    }
                }
            };
            OrangeConfig.getInstance().registerListener(groupnames, configListener, false);
        }


        if (initConfig != null) {
            String value = initConfig.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            if (value != null) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (commonConfig != null) {
            String value = commonConfig.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            if (value != null) {
                // Any present value decides the result: "true" must match exactly while "yes"
                // ignores case, so "Yes" gives true but "TRUE" or "1" give false even when the
                // default is true.
                defaultValue = "true".equals(value) || "yes".equals(value.toLowerCase());
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public JSONObject getConfigJSONObject(String key) {
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (commonConfig != null) {
            String value = commonConfig.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            // Null or empty values skip parsing; a parse failure is logged and, like a missing
            // key, yields null.
            if (!TextUtils.isEmpty(value)) {
                try {
                    return JSONObject.parseObject(value);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONObject json parse error", e);
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public JSONArray getConfigJSONArray(String key) {
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (commonConfig != null) {
            String value = commonConfig.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            // Same rule as the object variant: missing, empty or malformed values all return null.
            if (!TextUtils.isEmpty(value)) {
                try {
                    return JSONArray.parseArray(value);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONArray json parse error", e);
                }
            }
        }
        return null;
    }
}
