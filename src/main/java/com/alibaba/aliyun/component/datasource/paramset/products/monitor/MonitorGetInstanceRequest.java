/*
 * Calls the monitor listInstance API for one plugin id, with needEcode returning true. The key is
 * the current user, the API name and the plugin id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.monitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MonitorGetInstanceRequest extends MtopParamSet {

    public MonitorGetInstanceRequest(String pluginId) {
        this.pluginId = pluginId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+pluginId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.listInstance";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    /**
     * Package-private, unlike the public fields of the other requests, so only code in this
     * package can set or read it directly.
     */
    String pluginId;

}
