/*
 * Request parameters that mark one pushed message read by its push message id, keyed per user and
 * asking for Ecode handling.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SetMsgReaded extends MtopParamSet {
    public String aliyunPushMsgId;

    public SetMsgReaded(String aliyunPushMsgId) {
        this.aliyunPushMsgId = aliyunPushMsgId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.message.setmsgreaded";
    }

    @Override
    public String getId() {
        // User id, then the API name, then the push message id, so the same message gets a
        // different id for each signed-in user.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + aliyunPushMsgId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
