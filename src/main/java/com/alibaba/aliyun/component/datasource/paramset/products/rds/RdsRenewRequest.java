/*
 * Holds a single instance id and a renewal period for the renew API. There is no region field, and
 * needEcode keeps the MtopParamSet behaviour.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsRenewRequest extends MtopParamSet  {
    public String dbInstanceId;
    public String period;
    public RdsRenewRequest(String instanceId, String period){
        this.dbInstanceId = instanceId;
        this.period = period;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.renewInstance";
    }

    @Override
    public String getId() {
        // Only the user id, API name, instance id and period are joined. For example, instance
        // "i1" with period "3" ends the id with "i13".
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + dbInstanceId + period;
    }

}
