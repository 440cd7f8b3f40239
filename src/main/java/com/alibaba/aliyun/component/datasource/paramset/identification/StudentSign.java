/*
 * Request parameters for the sign API in add mode. It shares the API name with GetStudentSignInfo,
 * and only the fixed action value makes their ids differ for the same user.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class StudentSign extends MtopParamSet {
    public String uid;
    public final String action = "add";

    public StudentSign() {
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
