// Stand-in for the H5 container's plugin registration record: bundle, class, scope and the "|"-separated events it serves.
package com.alipay.mobile.nebula.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class H5PluginConfig {
    public String bundleName;
    public String className;
    public String scope;
    public boolean lazyInit;
    public final List<String> events = new ArrayList<>();

    public H5PluginConfig() {
    }

    /** A record for a plugin class of a bundle, its scope and its events. */
    public H5PluginConfig(String bundleName, String className, String scope, String events) {
        this.bundleName = bundleName;
        this.className = className;
        this.scope = scope;
        setEvents(events);
    }

    public void setEvents(String names) {
        events.clear();
        if (names != null && !names.isEmpty()) {
            events.addAll(Arrays.asList(names.split("\\|")));
        }
    }
}
