// Stand-in for the mini-app kernel's config service contract (its implementations are the callers' proxies).
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface RVConfigService extends Proxiable {
    interface OnConfigChangeListener {
        void onChange(String config);
    }

    String getConfigWithProcessCache(String key, String defaultValue);

    String getConfig(String key, String defaultValue, OnConfigChangeListener listener);

    void clearProcessCache();

    void putConfigCache(String key, String value);

    String getConfig(String key, String defaultValue);

    boolean getConfigBoolean(String key, boolean defaultValue);

    JSONObject getConfigJSONObject(String key);

    JSONArray getConfigJSONArray(String key);
}
