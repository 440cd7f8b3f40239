// Stand-in for the debug-overlay SDK's properties: typed reads over the configured Properties.
package com.taobao.barrier.core;

import java.util.Properties;

public class BarrierProperties {
    private final Properties properties;

    public BarrierProperties(Properties properties) {
        this.properties = properties;
    }

    public String getString(String name) {
        return properties.getProperty(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(properties.getProperty(name));
    }
}
