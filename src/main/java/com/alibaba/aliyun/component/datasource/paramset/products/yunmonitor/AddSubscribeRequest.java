/*
 * Carries a plugin id, region ids, instance names, a metric and a list of dimension maps for the
 * metric addsubscribe API; the constructor stores them and getId builds a string from part of
 * them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;
import java.util.Map;

public class AddSubscribeRequest extends MtopParamSet {
    public long pluginId;
    public List<String> regionIds;
    public List<String> instanceNames;
    public String metric;
    public List<Map<String,String>> dimensions;


    public AddSubscribeRequest(long pluginId, List<String> regionIds, List<String> instanceNames, String metric, List<Map<String, String>> dimensions) {
        this.pluginId = pluginId;
        this.regionIds = regionIds;
        this.instanceNames = instanceNames;
        this.metric = metric;
        this.dimensions = dimensions;
    }

    @Override
    public String getId() {
        // regionIds and instanceNames are left out of the id, and dimensions is appended through
        // List.toString, e.g. [{instanceId=i-1}].
        return AccountHolder.mProvider.getUserId() + getApiName() + pluginId + metric + dimensions;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.addsubscribe";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
