/*
 * Holds a sign API request with action fixed to "add", for the user who is current at
 * construction.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class StudentSign extends MtopParamSet {
    public String uid;
    public final String action = "add";

    public StudentSign() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        uid = DataSourceHolder.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.sign";
    }

    @Override
    public String getId() {
        // Action sits between the API name and the repeated uid. For "u1" the id ends "signaddu1",
        // which keeps it distinct from GetStudentSignInfo's query id.
        return uid + getApiName() + action + uid;
    }

}
