/*
 * Key-value storage for page script: a per-instance in-memory map holds local values, and the
 * app-wide CacheUtils string store holds global ones.
 */
package com.alibaba.aliyun.windvane.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class WVStoragePlugin extends WVApiPlugin {
    private Map<String, Object> mLocalCache = new HashMap<>();

    public String getGlobalCache(String key, String defaultValue) {
        return CacheUtils.app.getString(key, defaultValue);
    }

    public Object getLocalCache(String key) {
        return mLocalCache.get(key);
    }

    public void putGlobalCache(String key, String value) {
        CacheUtils.app.saveString(key, value);
    }

    public void putLocalCache(String key, Object value) {
        // Null or empty keys are ignored without error; reading a key that was never stored
        // returns null.
        if (!TextUtils.isEmpty(key)) {
            mLocalCache.put(key, value);
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Handles no action through execute: it returns false for every call.
        return false;
    }
}
