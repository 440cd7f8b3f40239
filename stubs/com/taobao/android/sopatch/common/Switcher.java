// Stand-in for the native-lib patching SDK's Switcher: its switches, as strings set by update and read as booleans.
package com.taobao.android.sopatch.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Switcher {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private Switcher() {}

    public static void update(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                VALUES.put(e.getKey(), e.getValue());
            }
        }
    }

    public static boolean value(String key, boolean defaultValue) {
        String v = VALUES.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }
}
