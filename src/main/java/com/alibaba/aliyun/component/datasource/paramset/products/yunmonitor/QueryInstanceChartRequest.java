/*
 * Holds a plugin id, region, metric, dimension map and a start and end time for the metric
 * queryinstancechart API; the constructor also sets the inherited VERSION field to 2.0, and getId
 * turns every field into text.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

public class QueryInstanceChartRequest extends MtopParamSet {
    public long pluginId;
    public String regionId;
    public String metric;
    public Map<String, String> dimensions;
    public long startTime;
    public long endTime;

    public QueryInstanceChartRequest(long pluginId, String regionId, String metric, Map<String, String> dimensions, long startTime, long endTime) {
        this.pluginId = pluginId;
        this.regionId = regionId;
        this.metric = metric;
        this.dimensions = dimensions;
        this.startTime = startTime;
        this.endTime = endTime;
        VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.queryinstancechart";
    }

    @Override
    public String getId() {
        // dimensions.toString() is called directly, so a null map throws NullPointerException; a
        // map such as {instanceId=i-1} appears in its toString form, with entries in the map's own
        // iteration order.
        return AccountHolder.mProvider.getUserId() + getApiName() + pluginId + regionId + metric + dimensions.toString() + startTime + endTime;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
