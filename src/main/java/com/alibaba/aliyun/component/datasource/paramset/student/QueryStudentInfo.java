/*
 * Holds a queryStudentInfo API request. It captures the provider's user id in the package-private
 * hid field when constructed, then puts it before the API name to form the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class QueryStudentInfo extends MtopParamSet {
    String hid;

    public QueryStudentInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        hid = DataSourceHolder.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.queryStudentInfo";
    }

    @Override
    public String getId() {
        // hid "u1" gives "u1" followed by the API name.
        return hid + getApiName();
    }

}
