// Stand-in for AppMonitor's measured values of one commit (com.alibaba.mtl.appmonitor.model.MeasureValueSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> values = new HashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Double> getMap() {
        return Collections.unmodifiableMap(values);
    }
}
