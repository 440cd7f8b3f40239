/*
 * Carries the region and instance needed to ask for a new backup of one database instance.
 * getApiName names the create-backup API, and getId joins the user id, API name, region and
 * instance. needEcode answers true here.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsBackupRequest extends MtopParamSet {
    public String regionId;
    public String dbInstanceId;

    public RdsBackupRequest(String regionId,String dBInstanceId){
        this.regionId = regionId;
        this.dbInstanceId = dBInstanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.createInstanceBackup";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // A null region or instance is appended as the text "null" by string concatenation rather
        // than failing.
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + regionId + dbInstanceId;
    }
}
