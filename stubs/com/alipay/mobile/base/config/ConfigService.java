// Stand-in for the mobile framework's remote config service. No config server is reached here:
// values are those saved through saveConfig (none at start), and listeners hear of each save.
package com.alipay.mobile.base.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every getter, the process-cache and AB ones included, reads one concurrent map and falls back to
 * the default when the key is absent, and the JSON getters give null when parsing fails. Saving
 * null removes the key; then change listeners are told before sync listeners, and a listener whose
 * key list is null hears every key.
 */
public class ConfigService {

    /** Hears of changes of the keys it names. */
    public interface ConfigChangeListener {
        List<String> getKeys();

        void onConfigChange(String key, String value);
    }

    /** Hears of values that arrive by sync for the keys it names. */
    public interface SyncReceiverListener {
        List<String> getKeys();

        void onSyncReceiver(String key, String value);
    }

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final List<ConfigChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<SyncReceiverListener> syncListeners = new CopyOnWriteArrayList<>();

    public String getConfig(String key) {
        return key == null ? null : values.get(key);
    }

    public String getConfig(String key, String defaultValue) {
        String v = getConfig(key);
        return v == null ? defaultValue : v;
    }

    public String getConfigWithProcessCache(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }

    public String getConfigForAB(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        String v = getConfig(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public JSONObject getConfigJSONObject(String key) {
        String v = getConfig(key);
        try {
            return v == null ? null : JSON.parseObject(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public JSONArray getConfigJSONArray(String key) {
        String v = getConfig(key);
        try {
            return v == null ? null : JSON.parseArray(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void saveConfig(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        for (ConfigChangeListener l : changeListeners) {
            List<String> keys = l.getKeys();
            if (keys == null || keys.contains(key)) {
                l.onConfigChange(key, value);
            }
        }
        for (SyncReceiverListener l : syncListeners) {
            List<String> keys = l.getKeys();
            if (keys == null || keys.contains(key)) {
                l.onSyncReceiver(key, value);
            }
        }
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null) {
            changeListeners.add(listener);
        }
    }

    public void removeConfigChangeListener(ConfigChangeListener listener) {
        changeListeners.remove(listener);
    }

    public boolean isRegistered(SyncReceiverListener listener) {
        return syncListeners.contains(listener);
    }

    public void registerSyncReceiverListener(SyncReceiverListener listener) {
        if (listener != null) {
            syncListeners.add(listener);
        }
    }
}
