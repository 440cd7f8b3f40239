/*
 * Describes a parameterless MTOP call for the order notice, with an id of user id plus API name
 * and ecode required; priority and wua follow MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class CreateOrderNotice extends MtopParamSet{
    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.createordernotice";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
