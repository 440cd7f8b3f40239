/*
 * Takes no parameters. It names the queryGroups API, reports true from needEcode, and builds an id
 * from only the user id and the API name, so it is the same for every call by one user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryGroupsRequest extends MtopParamSet {
    public QueryGroupsRequest() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.queryGroups";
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
