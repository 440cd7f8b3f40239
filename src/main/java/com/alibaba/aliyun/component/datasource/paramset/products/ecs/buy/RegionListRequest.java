/*
 * Names the region api, returns true from needEcode, and builds an id from the user id and api
 * name, so the id differs only per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RegionListRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.region";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
