// Stand-in for the mini-app kit's key-value holder that an app keeps for its title bar's menu.
package com.alibaba.triver.kit.api.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyValueData {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public void add(String key, Object value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return key == null ? null : values.get(key);
    }
}
