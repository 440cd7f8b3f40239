/*
 * Registers one FPS monitor point with the app monitoring library and forwards stat commits to it
 * under a fixed module name. Registration runs once in the static initializer, so it happens
 * before the first commitStat call made through this class.
 */
package com.taobao.gcanvas.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public final class GMonitor {
    private static String mModule = "GCanvas";

    public static String MONITOR_POINT_FPS = "GCanvasFps";

    public static String MEASURE_FPS = "fps";

    public static String DIMENSION_TYPE = "type";

    public static String DIMENSION_PLUGIN = "plugin";

    static {
        MeasureSet fpsMeasureSet = MeasureSet.create();
        fpsMeasureSet.addMeasure(MEASURE_FPS);

        DimensionSet fpsDimensionSet = DimensionSet.create();
        fpsDimensionSet.addDimension(DIMENSION_TYPE);
        fpsDimensionSet.addDimension(DIMENSION_PLUGIN);

        AppMonitor.register(mModule, MONITOR_POINT_FPS, fpsMeasureSet, fpsDimensionSet);
    }

    public static void commitStat(String monitorPoint,
                                  DimensionValueSet dimensionValues,
                                  MeasureValueSet measureValues) {
        AppMonitor.Stat.commit(mModule, monitorPoint, dimensionValues, measureValues);
    }
}
