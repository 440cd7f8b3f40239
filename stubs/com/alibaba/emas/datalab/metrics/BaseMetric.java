// Stand-in for the data-lab SDK's BaseMetric: a metric of a module and monitor point, registered with and committed to AppMonitor.
package com.alibaba.emas.datalab.metrics;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Collections;
import java.util.Set;

public abstract class BaseMetric<T extends BaseMetric> {
    protected final String module;
    protected final String monitorPoint;

    public BaseMetric(String module, String monitorPoint) {
        this.module = module;
        this.monitorPoint = monitorPoint;
    }

    public abstract void register(Set<String> dimensions, Set<String> measures);

    public abstract void submit();

    public void doRegister(Set<String> dimensions, Set<String> measures) {
        AppMonitor.register(module, monitorPoint,
                MeasureSet.create(measures == null ? Collections.<String>emptySet() : measures),
                DimensionSet.create(dimensions == null ? Collections.<String>emptySet() : dimensions));
    }

    public void doSubmit(DimensionValueSet dimensions, MeasureValueSet measures) {
        AppMonitor.Stat.commit(module, monitorPoint, dimensions, measures);
    }
}
