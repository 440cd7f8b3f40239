// Stand-in for AppMonitor's dimension values of one commit (com.alibaba.mtl.appmonitor.model.DimensionValueSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setMap(Map<String, String> map) {
        if (map != null) {
            values.putAll(map);
        }
        return this;
    }

    public DimensionValueSet setValue(String name, String value) {
        values.put(name, value);
        return this;
    }
}
