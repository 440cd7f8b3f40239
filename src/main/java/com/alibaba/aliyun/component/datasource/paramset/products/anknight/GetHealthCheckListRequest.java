/*
 * Names the queryhealthcheck API for one uuid and reports true from needEcode. getId appends uuid
 * to the user id and the API name, so each uuid gets its own id for a given user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetHealthCheckListRequest extends MtopParamSet {
    public String uuid;

    public GetHealthCheckListRequest(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.queryhealthcheck";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid;
    }
}
