/*
 * Holds the parameters for renewing several database instances at once: the instance ids in one
 * string, a period and a region, all stored as given. getId joins the user id, API name and those
 * three values. needEcode is not overridden here, so it keeps whatever MtopParamSet returns.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsBatchRenewRequest extends MtopParamSet {
    public String dbInstanceIds;
    public String period;
    public String regionId;

    public RdsBatchRenewRequest(String instanceIds, String period, String regionId){
        this.dbInstanceIds = instanceIds;
        this.period = period;
        this.regionId = regionId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.batchrenew";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + dbInstanceIds + period + regionId;
    }
}
