/*
 * Asks the monitor add API to follow one metric of a plugin, passing the dimensions as a single
 * string, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.monitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MonitorAddFollowRequest extends MtopParamSet {
    public MonitorAddFollowRequest(String pluginId, String metric, String dimensions) {
        this.pluginId = pluginId;
        this.metric = metric;
        this.dimensions = dimensions;
    }

    @Override
    public String getId() {
        // Dimensions are used as raw text, so the same dimensions written differently give
        // different keys.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+pluginId+metric+dimensions;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.add";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public String pluginId;

    public String metric;
    public String dimensions;

}
