// Stand-in for AppMonitor's registered dimension names (com.alibaba.mtl.appmonitor.model.DimensionSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DimensionSet {
    private final Set<String> names = new LinkedHashSet<>();

    public static DimensionSet create(Collection<String> dimensions) {
        DimensionSet set = new DimensionSet();
        if (dimensions != null) {
            set.names.addAll(dimensions);
        }
        return set;
    }

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }

    public DimensionSet addDimension(Dimension item) {
        names.add(item.getName());
        return this;
    }
}
