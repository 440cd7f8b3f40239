/*
 * Wraps the reboot call for one database instance, storing the region and instance id unchanged.
 * getId joins the user id from DataSourceLauncher.mProvider with the API name, region and
 * instance. Because getApiName is included, a reboot request and a detail request for the same
 * instance get different ids.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsRebootRequest extends MtopParamSet {

    public String regionId;
    public String dbInstanceId;

    public RdsRebootRequest(String regionId, String dbInstanceId){
        this.regionId = regionId;
        this.dbInstanceId = dbInstanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.rebootInstance";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + regionId + dbInstanceId;
    }
}
