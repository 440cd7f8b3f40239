/*
 * String key/value store over Mercury; put with a null or empty value deletes the key instead of
 * saving it, and get passes "" as the fallback for fetchString.
 */
package com.alibaba.aliyun.bridge;

import android.text.TextUtils;

import com.alibaba.android.mercury.launcher.Mercury;

public class Cache {
    public static final String Cache = "Cache";

    public void put(String key, String value) {
        // Storing "" is never done, so a cleared entry and a missing one both read back through
        // the same fallback.
        if (TextUtils.isEmpty(value)) {
            remove(key);
        } else {
            Mercury.getInstance().saveString(key,value,false);
        }
    }

    public String get(String key) {
        return Mercury.getInstance().fetchString(key,"");
    }

    public void remove(String key) {
        Mercury.getInstance().delete(key);

    }
}
