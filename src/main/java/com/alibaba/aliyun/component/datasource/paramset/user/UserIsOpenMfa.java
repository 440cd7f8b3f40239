/*
 * Asks whether the current user has multi-factor authentication bound, with needEcode returning
 * true.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class UserIsOpenMfa extends MtopParamSet {

    public UserIsOpenMfa(){}

    @Override
    public String getId() {
        // getApiName returns a fixed string, so the id depends only on the user id read at call
        // time.
        return DataSourceLauncher.mProvider.getUserId()+getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.isMfaBinded";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
