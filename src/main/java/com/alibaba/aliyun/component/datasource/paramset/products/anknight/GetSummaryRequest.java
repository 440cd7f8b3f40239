/*
 * A parameterless call for the getSummary API. needEcode reports true, and the id holds only the
 * user id and the API name, so every instance for one user shares it.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetSummaryRequest extends MtopParamSet {
    public GetSummaryRequest() {

    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.getSummary";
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
