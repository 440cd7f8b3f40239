/*
 * Carries a plugin, dimensions, metric and a start and end time for the monitor queryMetricComplex
 * API, with needEcode returning true. The time bounds are boxed Longs and all five fields go into
 * the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.monitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MonitorDataRequest extends MtopParamSet {

    public MonitorDataRequest(String pluginId, String dimensions, String metric, Long startTime, Long endTime) {
        this.pluginId = pluginId;
        this.dimensions = dimensions;
        this.metric = metric;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String getId() {
        // Boxed Longs print as their decimal value or as "null". A start of 1000 and an end of
        // 2000 end the key with "10002000".
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+pluginId+dimensions+metric+startTime+endTime;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.queryMetricComplex";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public String pluginId;

    public String dimensions;

    public String metric;

    public Long startTime;

    public Long endTime;
}
