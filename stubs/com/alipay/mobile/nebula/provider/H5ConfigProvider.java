// Stand-in for the H5 container's config provider interface (an implementation is registered through H5Utils).
package com.alipay.mobile.nebula.provider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface H5ConfigProvider {

    /** Hears of a change of the config value it asked for. */
    interface OnConfigChangeListener {
        void onChange(String value);
    }

    String getConfig(String key);

    String getConfigWithProcessCache(String key);

    String getConfigWithNotifyChange(String key, OnConfigChangeListener listener);

    JSONObject getConfigJSONObject(String key);

    JSONArray getConfigJSONArray(String key);

    void clearProcessCache();

    boolean isAliDomains(String url);
}
