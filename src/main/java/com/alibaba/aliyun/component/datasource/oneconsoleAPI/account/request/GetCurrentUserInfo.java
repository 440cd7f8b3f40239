/*
 * Request for the current user's info. Its id puts the provider's user id in front of the api
 * name, so DataSourceLauncher.init must have run before getId.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetCurrentUserInfo extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.getcurrentuserinfo";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
