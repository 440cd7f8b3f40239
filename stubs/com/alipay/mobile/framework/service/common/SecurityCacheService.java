// Stand-in for the framework's secure key-value cache: kept in memory per group.
package com.alipay.mobile.framework.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityCacheService {
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private static String key(String group, String key) {
        return (group == null ? "" : group) + "\u0000" + key;
    }

    public String getString(String group, String key) {
        return key == null ? null : values.get(key(group, key));
    }

    public void set(String group, String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key(group, key));
        } else {
            values.put(key(group, key), value);
        }
    }
}
