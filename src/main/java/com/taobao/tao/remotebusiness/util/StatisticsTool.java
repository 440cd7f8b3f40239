/*
 * Thin wrappers over AppMonitor that register a monitor point and commit one set of dimension and
 * measure values to it. Both methods catch every Throwable and log it instead, so a failure in
 * monitoring never reaches the caller.
 */
package com.taobao.tao.remotebusiness.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

import mtopsdk.common.util.TBSdkLog;

public final class StatisticsTool {
    public static final String STATS_MODULE_MTOPRB = "mtoprb";

    public static final String STATS_MONITOR_POINT_SESSION_INVALID = "SessionInvalid";

    public static void onRegister(String module, String monitorPoint, Set<String> measureNames, Set<String> dimensionNames, boolean isCommitDetail) {
        try {
            MeasureSet measures = null;
            // A null measureNames registers the point with a null MeasureSet, meaning dimensions
            // only.
            if (measureNames != null) {
                measures = MeasureSet.create(measureNames);
            }
            // dimensionNames goes to DimensionSet.create unchecked; anything that call throws is
            // caught below.
            AppMonitor.register(module, monitorPoint, measures, DimensionSet.create(dimensionNames), isCommitDetail);
            // The debug message is built only when debug logging is enabled.
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d("mtop.rb-StatisticsTool", "onRegister called. module=" + module + ",monitorPoint=" + monitorPoint);
            }
        } catch (Throwable e) {
            TBSdkLog.e("mtop.rb-StatisticsTool", "call appmonitor register failed.", e);
        }
    }

    public static void onCommit(String module, String monitorPoint, Map<String, Double> measureNameValue, Map<String, String> dimensionNameValue) {
        try {
            // A dimension value set is always created and given the whole name-to-value map in one
            // call.
            DimensionValueSet dimensionValue = DimensionValueSet.create();
            dimensionValue.setMap(dimensionNameValue);
            MeasureValueSet measureValue = null;
            // A null measure map commits a null MeasureValueSet; otherwise each entry is copied
            // in, one value per measure name.
            if (measureNameValue != null) {
                measureValue = MeasureValueSet.create();
                for (Map.Entry<String, Double> entry : measureNameValue.entrySet()) {
                    measureValue.setValue(entry.getKey(), entry.getValue());
                }
            }
            // Commits under the same module and point names that onRegister used.
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValue, measureValue);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d("mtop.rb-StatisticsTool", "onCommit called. module=" + module + ",monitorPoint=" + monitorPoint);
            }
        } catch (Throwable e) {
            TBSdkLog.e("mtop.rb-StatisticsTool", "call appmonitor Stat.commit failed.", e);
        }
    }
}
