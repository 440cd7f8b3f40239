// Stand-in for the Orange remote-config SDK: no server; configs are what was put in this process, else the caller's default.
package com.taobao.orange;

import java.util.HashMap;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final Map<String, Map<String, String>> groups = new HashMap<>();
    private boolean foreground;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void putConfig(String group, String key, String value) {
        Map<String, String> g = groups.get(group);
        if (g == null) {
            g = new HashMap<>();
            groups.put(group, g);
        }
        g.put(key, value);
    }

    public synchronized String getConfig(String group, String key, String defaultValue) {
        Map<String, String> g = groups.get(group);
        String value = g == null ? null : g.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized Map<String, String> getConfigs(String group) {
        Map<String, String> g = groups.get(group);
        return g == null ? null : new HashMap<>(g);
    }

    public synchronized void enterForeground() {
        foreground = true;
    }

    public synchronized void enterBackground() {
        foreground = false;
    }
}
