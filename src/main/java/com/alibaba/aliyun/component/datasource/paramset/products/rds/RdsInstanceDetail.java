/*
 * Identifies one database instance by region and instance id for the detail API, and needEcode is
 * overridden to true. The id joins the user id, API name, region and instance, so two detail
 * requests for the same instance and user produce the same id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsInstanceDetail extends MtopParamSet {

    public String regionId;
    public String dbInstanceId;

    public RdsInstanceDetail(String regionId, String instanceId){
        this.regionId = regionId;
        this.dbInstanceId = instanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.detail";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + regionId + dbInstanceId ;
    }
}
