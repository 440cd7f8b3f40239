/*
 * Queries the ports of one slb instance in a region through the queryslbports API. The region and
 * instance are stored as given, and needEcode answers true. getId calls getApiName, which is
 * declared further down, and appends the region and instance after the user id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QuerySlbPortsRequest extends MtopParamSet {

    public String regionId;
    public String instanceId;

    public QuerySlbPortsRequest(String regionId, String instanceId) {
        this.regionId = regionId;
        this.instanceId = instanceId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + regionId + instanceId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.slb.queryslbports";
    }

}
