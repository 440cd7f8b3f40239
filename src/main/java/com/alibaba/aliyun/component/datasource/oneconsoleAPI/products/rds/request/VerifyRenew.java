/*
 * Request parameters for the rds verifyrenew API, carrying the instance ids as one string, with a
 * P0 priority and an id scoped to the user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class VerifyRenew extends MtopParamSet {
    public String dbInstanceIds;

    public VerifyRenew(String dbInstanceIds) {
        this.dbInstanceIds = dbInstanceIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.rds.verifyrenew";
    }

    /**
     * Puts the current user id from the static DataSourceLauncher provider first, so the same ids
     * sent by different users give different ids.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + dbInstanceIds;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
