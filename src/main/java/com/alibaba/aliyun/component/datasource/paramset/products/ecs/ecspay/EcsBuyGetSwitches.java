package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsBuyGetSwitches extends MtopParamSet {
    String regionId;
    String zoneId;
    String vpcId;

    public EcsBuyGetSwitches(String regionId, String zoneId, String vpcId) {
        super();
        this.regionId = regionId;
        this.zoneId = zoneId;
        this.vpcId = vpcId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getSwitches";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    /**
     * Region, zone and VPC are part of the id, so each lookup by one user has its own.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + "_" + regionId + "_" + zoneId + "_" + vpcId;
    }

}
