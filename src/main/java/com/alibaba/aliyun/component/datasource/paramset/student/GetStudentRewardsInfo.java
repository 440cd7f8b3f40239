/*
 * Holds a queryRewards API request for the user who is current when the object is constructed.
 * That user id is captured in uid and prefixes the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class GetStudentRewardsInfo extends MtopParamSet {
    public String uid;

    public GetStudentRewardsInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        uid = DataSourceHolder.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.queryRewards";
    }

    @Override
    public String getId() {
        // With uid "u1", the id is "u1" followed by the API name.
        return uid + getApiName();
    }

}
