/*
 * Request parameters for one instance's chart data for a metric over the span from startTime to
 * endTime. The request is keyed by plugin, region and dimension map.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.Map;

/**
 * 获取实例监控项图表数据
 */
public class QueryInstanceChart extends MtopParamSet {
    public long     pluginId;
    public String   regionId;
    public String   metric;
    public Map<String, String> dimensions;
    public long startTime;
    public long endTime;

    public QueryInstanceChart(long pluginId,
                              String regionId, String metric,
                              Map<String, String> dimensions, long startTime, long endTime) {
        this.pluginId = pluginId;
        this.regionId = regionId;
        this.metric = metric;
        this.dimensions = dimensions;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.queryinstancechart";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // dimensions must not be null, since toString is called on it directly and a null map
        // throws NullPointerException. regionId and metric show as the text null when unset. Every
        // field takes part, so changing the time span changes the id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pluginId + regionId + metric + dimensions
            .toString() + startTime + endTime;
    }
}
