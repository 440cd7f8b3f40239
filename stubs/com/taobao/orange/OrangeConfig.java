// Stand-in for the Orange remote-config SDK: no server; configs are what was put in this process, else the caller's default.
package com.taobao.orange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final Map<String, Map<String, String>> groups = new HashMap<>();
    private boolean foreground;
    private final Map<String, List<OConfigListener>> listeners = new HashMap<>();
    private final Map<String, List<OrangeConfigListenerV1>> listenersV1 = new HashMap<>();
    private final Map<String, List<OrangeConfigListener>> listenersV0 = new HashMap<>();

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
        List<OConfigListener> ls = listeners.get(group);
        if (ls != null) {
            Map<String, String> args = new HashMap<>();
            args.put("fromCache", "false");
            for (OConfigListener l : new ArrayList<>(ls)) {
                l.onConfigUpdate(group, args);
            }
        }
        List<OrangeConfigListener> v0 = listenersV0.get(group);
        if (v0 != null) {
            for (OrangeConfigListener l : new ArrayList<>(v0)) {
                l.onConfigUpdate(group);
            }
        }
        List<OrangeConfigListenerV1> v1 = listenersV1.get(group);
        if (v1 != null) {
            for (OrangeConfigListenerV1 l : new ArrayList<>(v1)) {
                l.onConfigUpdate(group, false);
            }
        }
    }

    /** Tells the listener each time a value of one of the groups is put. */
    public synchronized void registerListener(String[] groupNames, OConfigListener listener, boolean append) {
        for (String group : groupNames) {
            List<OConfigListener> ls = listeners.get(group);
            if (ls == null) {
                ls = new ArrayList<>();
                listeners.put(group, ls);
            }
            ls.add(listener);
        }
    }

    public void registerListener(String[] groupNames, OConfigListener listener) {
        registerListener(groupNames, listener, true);
    }

    /** Tells the first-kind listener each time a value of one of the groups is put. */
    public synchronized void registerListener(String[] groupNames, OrangeConfigListener listener) {
        for (String group : groupNames) {
            List<OrangeConfigListener> ls = listenersV0.get(group);
            if (ls == null) {
                ls = new ArrayList<>();
                listenersV0.put(group, ls);
            }
            ls.add(listener);
        }
    }

    /** Tells the older-style listener each time a value of one of the groups is put. */
    public synchronized void registerListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        for (String group : groupNames) {
            List<OrangeConfigListenerV1> ls = listenersV1.get(group);
            if (ls == null) {
                ls = new ArrayList<>();
                listenersV1.put(group, ls);
            }
            ls.add(listener);
        }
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
