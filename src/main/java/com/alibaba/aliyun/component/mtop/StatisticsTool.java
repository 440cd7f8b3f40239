/*
 * Wraps the AppMonitor statistics API. onRegister declares a module's monitor point with its
 * measure and dimension names, and onCommit sends one record of measure values and dimension
 * values for a point. Both methods catch any Throwable and only log it through TBSdkLog, and both
 * write a debug line when debug logging is enabled.
 */
package com.alibaba.aliyun.component.mtop;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

import mtopsdk.common.util.TBSdkLog;

/**
 * 使用AppMonitor来进行统计，这里做了一次封装
 */
public class StatisticsTool {

    /**
     * 统计模块的名称
     */
    public static final String STATS_MODULE_MTOPRB = "mtoprb";
    /**
     * session失效时的统计埋点
     */
    public static final String STATS_MONITOR_POINT_SESSION_INVALID = "SessionInvalid";

    /**
     * Tag shared by the debug and error log lines of both methods.
     */
    public static final String LOG_TAG = "mtop.rb-StatisticsTool";

    /**
     * 提交统计
     *
     * @param module       性能统计模块的名称
     * @param monitorPoint 模块的监测点
     * @param valueSet     性能测量集合
     * @param dimensions   维度的key／value集合
     */
    public static void onCommit(String module, String monitorPoint, Map<String, Double> valueSet, Map<String, String> dimensions) {
        // Catching Throwable means no failure from AppMonitor, errors included, reaches the
        // caller.
        try {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setMap(dimensions);

            // Stays null when valueSet is null, and that null is passed on to commit unchanged.
            MeasureValueSet measureValueSet = null;
            if (null != valueSet) {
                measureValueSet = MeasureValueSet.create();
                // Each map entry becomes one measure; for example {"cost": 12.0} yields measure
                // "cost" with value 12.0.
                for (Map.Entry<String, Double> value : valueSet.entrySet()) {
                    measureValueSet.setValue(value.getKey(), value.getValue());
                }
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
            // The check skips building the message string when debug logging is off.
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(LOG_TAG, "onCommit called. module=" + module + ",monitorPoint=" + monitorPoint);
            }
        } catch (Throwable e) {
            TBSdkLog.e(LOG_TAG, "call appmonitor Stat.commit failed.", e);
        }
    }

    /**
     * 注册模块以及模块所涉及的性能测量点
     *
     * @param module        性能统计模块的名称
     * @param monitorPoint  模块的监测点
     * @param measures      性能测量集合
     * @param dimensions    维度的key集合
     * @param isCommitAudit 是否上传原始数据。
     */
    public static void onRegister(String module, String monitorPoint, Set<String> measures, Set<String> dimensions, boolean isCommitAudit) {
        try {
            MeasureSet measureSet = null;
            // A null measures set leaves measureSet null for register, while dimensions is passed
            // to DimensionSet.create without a null check.
            if (null != measures) {
                measureSet = MeasureSet.create(measures);
            }
            DimensionSet dimensionSet = DimensionSet.create(dimensions);

            AppMonitor.register(module, monitorPoint,
                    measureSet, dimensionSet, isCommitAudit);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(LOG_TAG, "onRegister called. module=" + module + ",monitorPoint=" + monitorPoint);
            }
        } catch (Throwable e) {

            TBSdkLog.e(LOG_TAG, "call appmonitor register failed.", e);
        }
    }
}
