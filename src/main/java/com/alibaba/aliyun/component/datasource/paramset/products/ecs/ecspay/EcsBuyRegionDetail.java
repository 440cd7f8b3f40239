/*
 * Holds one private region id for the region detail api, sets the inherited VERSION field to
 * "3.0", and builds the id from user id, api name and region, so each region has its own.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsBuyRegionDetail extends MtopParamSet {

    private String regionId;

    public EcsBuyRegionDetail(String regionId) {
        this.regionId = regionId;
        VERSION = "3.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.regionDetail";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId;
    }

}
