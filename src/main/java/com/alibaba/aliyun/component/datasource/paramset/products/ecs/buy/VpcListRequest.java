/*
 * Holds a public region id for the VPC list api; the id joins user id, api name and region without
 * separators, and a null region adds the text "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class VpcListRequest extends MtopParamSet {
    public String regionId;

    public VpcListRequest(String id) {
        this.regionId = id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsbuy.describevpcs";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId;
    }
}
