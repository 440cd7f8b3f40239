/*
 * Resource metric under module "ResourceUse" that adds an "action" dimension. register copies the
 * caller's sets before adding "action", so those sets are left untouched, and ResourceMetric then
 * adds name and version. submit likewise sends action, name and version with no measures.
 */
package com.alibaba.emas.datalab.metrics;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.util.HashSet;
import java.util.Set;

public class ResourceUse extends ResourceMetric<ResourceUse> {

    public String action;

    /**
     * The argument becomes the monitor point, not the name dimension.
     */
    public ResourceUse(String name) {
        super("ResourceUse", name);
    }

    public static ResourceUse create(String monitorPoint) {
        return new ResourceUse(monitorPoint);
    }

    @Override
    public void register(Set<String> dimensions, Set<String> measures) {

        Set<String> dimensionSets = new HashSet<String>();
        if (dimensions != null) {
            dimensionSets.addAll(dimensions);
        }
        dimensionSets.add("action");

        Set<String> measureSet = new HashSet<String>();
        if (measures != null) {
            measureSet.addAll(measures);
        }
        doRegister(dimensionSets, measureSet);
    }

    @Override
    public void submit() {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        if (this.action != null) {
            dimensionValueSet.setValue("action", this.action);
        } else {
            dimensionValueSet.setValue("action", "-");
        }
        // Measures stay null, and ResourceMetric.doSubmit adds name and version to this set.
        doSubmit(dimensionValueSet, null);
    }

    public ResourceUse withAction(String action) {
        this.action = action;
        return this;
    }

}
