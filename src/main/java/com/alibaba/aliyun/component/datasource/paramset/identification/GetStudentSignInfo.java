/*
 * Request parameters for the sign API in query mode. The fixed action value "query" is what
 * separates its id from StudentSign, which uses the same API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetStudentSignInfo extends MtopParamSet {
    public String uid;
    public final String action = "query";

    public GetStudentSignInfo() {
        // The user id is read once at construction and reused by getId.
        uid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.sign";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return uid+ getApiName() + action +uid;
    }
}
