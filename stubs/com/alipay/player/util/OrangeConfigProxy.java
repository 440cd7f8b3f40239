// Stand-in for the player SDK's remote-config proxy: no remote config here, values only from setConfig, else the default.
package com.alipay.player.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrangeConfigProxy {
    private static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static OrangeConfigProxy getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key, String defaultValue) {
        String v = values.get(group + "/" + key);
        if (v == null && proxy != null) {
            v = proxy.getConfig(group, key, defaultValue);
        }
        return v != null ? v : defaultValue;
    }

    public void setConfig(String group, String key, String value) {
        values.put(group + "/" + key, value);
    }

    /** The host's remote-config source, asked for a value not set here. */
    public interface Proxy {
        String getConfig(String group, String key, String defaultValue);
    }

    private volatile Proxy proxy;

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
