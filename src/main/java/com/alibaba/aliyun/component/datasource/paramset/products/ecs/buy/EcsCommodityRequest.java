/*
 * Names the commodity api and builds an id from the current user id followed by the api name; it
 * takes no parameters, so the id differs only per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsCommodityRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsbuy.getcommodity";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
