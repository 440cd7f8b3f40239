/*
 * Takes no parameters. It names the getStatistic API, reports true from needEcode, and keys its id
 * on just the user id and the API name, so there is one id per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetStatisticRequest extends MtopParamSet {
    public GetStatisticRequest() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.getStatistic";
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
