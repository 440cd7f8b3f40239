// Stand-in for AppMonitor's registered measure names (com.alibaba.mtl.appmonitor.model.MeasureSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class MeasureSet {
    private final Set<String> names = new LinkedHashSet<>();

    public static MeasureSet create(Collection<String> measures) {
        MeasureSet set = new MeasureSet();
        if (measures != null) {
            set.names.addAll(measures);
        }
        return set;
    }

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        names.add(name);
        return this;
    }

    public MeasureSet addMeasure(Measure item) {
        names.add(item.getName());
        return this;
    }
}
