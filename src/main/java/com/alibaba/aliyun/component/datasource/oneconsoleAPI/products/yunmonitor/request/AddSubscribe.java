/*
 * Request parameters for adding a metric subscription. The constructor stores the plugin id,
 * regions, instance names, metric and dimension maps. The overrides supply the API name, the
 * encoding flag and a request id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;
import java.util.Map;

public class AddSubscribe extends MtopParamSet {
    public long                  pluginId;
    public List<String>          regionIds;
    public List<String>          instanceNames;
    public String                metric;
    public List<Map<String, String>> dimensions;

    public AddSubscribe(long pluginId, List<String> regionIds,
                        List<String> instanceNames, String metric, List<Map<String, String>> dimensions) {
        this.pluginId = pluginId;
        this.regionIds = regionIds;
        this.instanceNames = instanceNames;
        this.metric = metric;
        this.dimensions = dimensions;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.addsubscribe";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The id joins user id, API name, pluginId, metric and the string form of dimensions, with
        // no separators. regionIds and instanceNames do not take part, and a null metric or
        // dimensions appears as the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pluginId + metric + dimensions;
    }
}
