/*
 * Reports so-patch outcomes to AppMonitor as one monitor point under module update_sopatch. The
 * static initializer runs when the class is first initialized and registers the point with seven
 * dimensions and an empty measure set, so each later commit sends one record whose values are all
 * strings.
 */
package com.taobao.android.sopatch.tb.env;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SoPatchMonitor {
    public static final String module = "update_sopatch";
    public static final String monitorPoint = "sopatch";
    static {
        // These seven names are the same keys that commit fills.
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("toVersion")
                .addDimension("mode")
                .addDimension("stage")
                .addDimension("cost")
                .addDimension("success")
                .addDimension("error_code")
                .addDimension("error_msg");
        AppMonitor.register(module, monitorPoint, MeasureSet.create(), dimensionSet);
    }

    /**
     * Fills every registered dimension from the arguments: size goes under toVersion and state
     * under stage. Numbers pass through String.valueOf, so a cost of 1200 becomes "1200", and
     * success becomes "true" or "false".
     */
    public static void commit(boolean success,String mode,String state,long cost,int error_code,String error_msg,long size){
        AppMonitor.Stat.commit(
                module,
                monitorPoint,
                DimensionValueSet.create()
                        .setValue("toVersion", String.valueOf(size))
                        .setValue("stage", state)
                        .setValue("mode", mode)
                        .setValue("cost", String.valueOf(cost))
                        .setValue("success", success?"true":"false")
                        .setValue("error_code", String.valueOf(error_code))
                        .setValue("error_msg", error_msg),
                MeasureValueSet.create()
        );
    }

}
