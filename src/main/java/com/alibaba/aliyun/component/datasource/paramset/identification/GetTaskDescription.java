/*
 * Request parameters for the student task-description call. It carries a type supplied by the
 * caller and has needEcode fixed at true.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetTaskDescription extends MtopParamSet {
    public String type;

    public GetTaskDescription(String theType){
        type = theType;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.taskDescription";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The id is built from the live user id and the API name only; the type field does not
        // enter it.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
