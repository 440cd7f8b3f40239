/*
 * Sends an updated list of plugin ids for one device through an MtopParamSet, identified by the
 * current user's id plus the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.console;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class UpdateProductList extends MtopParamSet{
    public List<String> pluginIdList;
    public String deviceId;

    public UpdateProductList(List<String> pluginIdList, String deviceId) {
        // The list is kept by reference, so any change the caller makes before sending alters the
        // request.
        this.pluginIdList = pluginIdList;
        this.deviceId = deviceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.console.updateproductlist";
    }

    @Override
    public String getId() {
        // The literal must match getApiName, and neither the plugin list nor deviceId is part of
        // the id, so all updates by one user share an id.
        return DataSourceLauncher.mProvider.getUserId() + "mtop.aliyun.mobile.console.updateproductlist";
    }
}
