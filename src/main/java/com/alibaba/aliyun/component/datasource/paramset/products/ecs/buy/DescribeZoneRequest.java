/*
 * Holds a region id for the zone lookup and builds a request id from the current user, the api
 * name and that region, so each region yields a distinct id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DescribeZoneRequest extends MtopParamSet {
    String regionId;

    public DescribeZoneRequest(String id) {
        this.regionId = id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsbuy.describezones";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId;
    }
}
