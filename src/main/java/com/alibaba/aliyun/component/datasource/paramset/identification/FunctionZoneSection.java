/*
 * Request parameters for the student function-zone section call. The class has no fields of its
 * own.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class FunctionZoneSection extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.functionZoneSection";
    }

    @Override
    public String getId() {
        // Reads the user id on every call, so the id follows whichever user the provider reports
        // at that moment.
        return DataSourceLauncher.mProvider.getUserId() +getApiName();
    }
}
