/*
 * Names the buy region list api and builds an id from the user id and api name, so it differs only
 * per user and takes no parameters.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsBuyGetRegions extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getRegions";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
