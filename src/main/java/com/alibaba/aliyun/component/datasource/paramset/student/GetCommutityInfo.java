/*
 * Builds a parameterless student community API request, identified per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class GetCommutityInfo extends MtopParamSet{
    public GetCommutityInfo(){
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.community";
    }

    @Override
    public String getId() {
        // The provider's user id is read on each call and put before the API name. For user "u1"
        // that is "u1" plus the API name.
        return DataSourceHolder.mProvider.getUserId() + getApiName();
    }

}
