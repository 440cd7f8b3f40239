/*
 * Request parameters for the student community call, with needEcode fixed at true.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetCommutityInfo extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.community";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The user id comes first, then the API name, so each user gets a distinct id for the same
        // call.
        return DataSourceLauncher.mProvider.getUserId()+ getApiName();
    }
}
