/*
 * Thin string cache over the Mercury store: put writes the value, or deletes the key when the
 * value is null or empty, and get passes an empty string as the fallback.
 */
package com.alibaba.aliyun.deprecated;

import android.text.TextUtils;

import com.alibaba.android.mercury.launcher.Mercury;

public final class Cache {

    public static final String Cache = "Cache";

    public final void put(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            remove(key);
        } else {
            Mercury.getInstance().saveString(key, value, false);
        }
    }

    public final String get(String key) {
        return Mercury.getInstance().fetchString(key, "");
    }

    public final void remove(String key) {
        Mercury.getInstance().delete(key);
    }
}
