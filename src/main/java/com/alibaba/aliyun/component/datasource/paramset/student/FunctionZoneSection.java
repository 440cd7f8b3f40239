/*
 * Builds a parameterless functionZoneSection API request whose id is tied to the current user.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class FunctionZoneSection extends MtopParamSet {
    public FunctionZoneSection() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.functionZoneSection";
    }

    @Override
    public String getId() {
        // The user id is fetched on each call and placed before the API name, so the id follows
        // whichever user the provider reports at that moment.
        return DataSourceHolder.mProvider.getUserId() + getApiName();
    }

}
