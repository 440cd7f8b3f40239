/*
 * Bridges the Triver monitor interface onto AppMonitor. Alarms become success or fail commits, and
 * counters become double-valued counter commits. Stats arrive as two JSON objects, which are
 * turned into dimension and measure sets, registered and committed in one call. Launch reporting
 * builds those JSON objects from fixed launch fields and routes them through trackStat under group
 * "Triver" and point "Launch". Every AppMonitor call is wrapped so that any Throwable is printed
 * and swallowed, so callers never see a monitoring failure.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Map;

public class TriverAppMonitorProxyImpl implements ITriverAppMonitorProxy {

    @Override
    public void trackAlarm(boolean isSuccess, String moduleName, String monitorPointName, final String errorCode, final String errorMsg,
                           String arg) {
        // The arg value is passed on both paths, but errorCode and errorMsg reach AppMonitor only
        // on the fail path.
        try {
            if (isSuccess) {
                AppMonitor.Alarm.commitSuccess(moduleName, monitorPointName, arg);
            } else {
                AppMonitor.Alarm.commitFail(moduleName, monitorPointName, arg, errorCode, errorMsg);
            }
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    @Override
    public void trackStat(String groupId, final String monitorPointId, JSONObject dimensions, JSONObject measures) {
        try {
            // A null or empty dimensions object drops the report, but an empty measures object
            // does not; that case registers and commits with no measures.
            if(dimensions == null || measures == null ||
                dimensions.size() < 1){
                return;
            }
            DimensionSet dimen = DimensionSet.create();
            DimensionValueSet dimenValue = DimensionValueSet.create();
            // Each dimension key is declared in the set and also given its string value, so the
            // set and the value set hold the same keys.
            for (String dim : dimensions.keySet()) {
                dimen.addDimension(new Dimension(dim));
                dimenValue.setValue(dim, dimensions.getString(dim));
            }
            MeasureSet mea = MeasureSet.create();
            MeasureValueSet meaValue = MeasureValueSet.create();
            for (String measure : measures.keySet()) {
                mea.addMeasure(new Measure(measure));
                // Values go through fastjson's getDoubleValue, so {"status": 1} commits 1.0 and a
                // null value commits 0. A value it cannot convert throws, and the catch below then
                // drops the whole report.
                meaValue.setValue(measure, measures.getDoubleValue(measure));
            }
            String monitorMeasureName = groupId + monitorPointId;
            // Registration runs on every call, before the commit, so the point is declared with
            // exactly this report's dimension and measure names.
            AppMonitor.register(groupId, monitorPointId, mea, dimen, true);
            AppMonitor.Stat.commit(groupId, monitorPointId, dimenValue, meaValue);
        } catch (Throwable throwable){
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    @Override
    public void trackCounter(String groupId, final String monitorPointId, int num, final String msg) {
        try {
            // The int count widens to a double because the counter commit takes a double; for
            // example, 3 becomes 3.0.
            double val = num;
            AppMonitor.Counter.commit(groupId, monitorPointId, msg, val);
        } catch(Throwable throwable){
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    @Override
    public void commitTriverLaunch(String appId, String deployVersion, String developerVersion, String templateId,
                                   String stage, Double type) {
        // Delegates with no extra measures.
        commitTriverLaunch(appId, deployVersion, developerVersion, templateId, stage, type, null);
    }

    @Override
    public void commitTriverLaunch(String appId, String deployVersion, String developerVersion, String templateId,
                                   String stage, Double type, Map exts) {
        JSONObject dimensions = new JSONObject();
        dimensions.put("appId", appId);
        dimensions.put("deployVersion", deployVersion);
        dimensions.put("developerVersion", developerVersion);
        dimensions.put("templateId", templateId);
        dimensions.put("stage", stage);
        JSONObject measures = new JSONObject();
        // A null type is stored as null here and later becomes 0 through getDoubleValue in
        // trackStat.
        measures.put("status", type);
        if(exts != null) {
            // Entries from exts are merged in as measures and overwrite any key of the same name,
            // including status. Each value must convert to a double in trackStat.
            measures.putAll(exts);
        }
        trackStat("Triver", "Launch", dimensions, measures);
    }
}
