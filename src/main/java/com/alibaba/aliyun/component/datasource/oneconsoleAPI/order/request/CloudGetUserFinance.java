/*
 * Parameter set for the user-finance call; it declares no fields and takes no constructor
 * arguments, and it runs at P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class CloudGetUserFinance extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.getuserfinance";
    }

    @Override
    public String getId() {
        // With no fields to add, the id is just the user id followed by the API name, giving one
        // id per user.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
