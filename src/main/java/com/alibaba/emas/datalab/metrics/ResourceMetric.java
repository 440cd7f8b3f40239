/*
 * Base for resource metrics that adds "name" and "version" dimensions on top of whatever a
 * subclass registers or submits, then hands the result to BaseMetric. Subclasses set the fields
 * through the chaining setters before submitting, and unset fields are reported as "-".
 */
package com.alibaba.emas.datalab.metrics;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashSet;
import java.util.Set;

public abstract class ResourceMetric<T extends ResourceMetric> extends BaseMetric<T> {
    public String name;

    public String version;

    public ResourceMetric(String module, String monitorPoint) {
        super(module, monitorPoint);
    }

    @Override
    public void doRegister(Set<String> dimensions, Set<String> measures) {
        // A null set is replaced here, but a non-null set from the caller gets the two names added
        // in place.
        if (dimensions == null) {
            dimensions = new HashSet<String>(2);
        }
        dimensions.add("name");
        dimensions.add("version");
        super.doRegister(dimensions, measures);
    }

    @Override
    public void doSubmit(DimensionValueSet dimensions, MeasureValueSet measures) {
        if (dimensions == null) {
            dimensions = DimensionValueSet.create();
        }
        // "-" stands in for values that were never set
        if (name != null) {
            dimensions.setValue("name", name);
        } else {
            dimensions.setValue("name", "-");
        }
        if (version != null) {
            dimensions.setValue("version", version);
        } else {
            dimensions.setValue("version", "-");
        }
        super.doSubmit(dimensions, measures);
    }

    /**
     * The unchecked cast relies on T being the concrete subclass, so chained calls keep the
     * subclass type.
     */
    @SuppressWarnings("unchecked")
    public T withName(String name) {
        this.name = name;
        return (T)this;
    }

    @SuppressWarnings("unchecked")
    public T withVersion(String version) {
        this.version = version;
        return (T)this;
    }
}
