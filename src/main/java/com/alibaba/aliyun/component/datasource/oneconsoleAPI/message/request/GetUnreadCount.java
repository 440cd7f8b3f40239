/*
 * Parameter-free request for the unread count; needEcode is true, and getId is user id plus api
 * name, so it is shared by all instances for one user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetUnreadCount extends MtopParamSet {

    public GetUnreadCount() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.message2.getUnreadCount";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
