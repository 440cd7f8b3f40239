/*
 * Request parameters for querying student information, with needEcode fixed at true.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*查询学生相关信息*/

public class QueryStudentInfo extends MtopParamSet {
    /**
     * Holds the user id read once in the constructor; getId places it before the API name.
     */
    String hid;
    public QueryStudentInfo() {
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.queryStudentInfo";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return hid + getApiName();
    }
}
