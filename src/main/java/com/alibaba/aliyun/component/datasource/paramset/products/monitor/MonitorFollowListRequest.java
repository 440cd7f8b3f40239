/*
 * Calls the monitor index API for one plugin id, with needEcode returning true. The id is built
 * from the current user, the API name and the plugin id, so there is one key for each user and
 * plugin pair.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.monitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MonitorFollowListRequest extends MtopParamSet{
    public MonitorFollowListRequest(String pluginId) {
        this.pluginId = pluginId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+pluginId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.index";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public String pluginId;
}
