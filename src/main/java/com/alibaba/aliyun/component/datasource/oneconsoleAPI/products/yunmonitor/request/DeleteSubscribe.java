/*
 * Request parameters for deleting one subscription by its numeric id, with the API name, the
 * encoding flag and an id built from user, API name and that id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DeleteSubscribe extends MtopParamSet {
    public long id;

    public DeleteSubscribe(long id) {
        this.id = id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.metric.deletesubscribe";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // For id 42 this yields the user id, then the API name, then 42.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + id;
    }
}
