/*
 * Requests a cookie update for the current user, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class UserCookieRequest extends MtopParamSet {

    public UserCookieRequest() {
        // VERSION is inherited from MtopParamSet; setting it in the constructor makes every
        // instance of this request use 2.0 instead of the inherited value.
        this.VERSION = "2.0";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.updateCookie";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
