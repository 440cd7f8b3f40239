/*
 * Describes a call that marks one message as read: it names a fixed API, reports true from
 * needEcode, and builds its id from the current user id, the API name and the message id, joined
 * with no separator.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SetMessageReaded extends MtopParamSet {
    public String id;

    public SetMessageReaded(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.setMessageReaded";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
