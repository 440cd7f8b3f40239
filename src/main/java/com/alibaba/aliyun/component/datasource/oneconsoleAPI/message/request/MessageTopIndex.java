/*
 * Index request whose api name is picked by the top flag; getId builds on getApiName, so the two
 * variants get different ids for one user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MessageTopIndex extends MtopParamSet {

    public boolean top;
    public MessageTopIndex(boolean top) {
        this.top = top;
    }

    public MessageTopIndex() {
        // The no-argument form defaults to false and so uses the message2 index api.
        this(false);
    }

    @Override
    public String getApiName() {
        if (top) {
            return "mtop.aliyun.console.mobile.message2.topIndex";

        } else {
            return "mtop.aliyun.console.mobile.message2.index";
        }
    }
    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()  + getApiName();
    }
}
