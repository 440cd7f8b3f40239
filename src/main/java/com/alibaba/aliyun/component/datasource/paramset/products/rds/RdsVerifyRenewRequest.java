/*
 * Sends a set of instance ids, held as one string, to the verify-renew API. getId joins the user
 * id, API name and that string, so the id changes whenever the text or order of that string
 * changes.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsVerifyRenewRequest extends MtopParamSet {

    public String dbInstanceIds;

    public RdsVerifyRenewRequest (String ids){
        this.dbInstanceIds = ids;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.verifyrenew";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + dbInstanceIds;
    }
}
