/*
 * Holds a taskDescription API request carrying a type string.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class GetTaskDescription extends MtopParamSet {
    public String type;

    public GetTaskDescription(String type) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.type = type;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.taskDescription";
    }

    @Override
    public String getId() {
        // type is not part of the id, so two instances with different types for one user return
        // the same id.
        return DataSourceHolder.mProvider.getUserId() + getApiName();
    }

}
