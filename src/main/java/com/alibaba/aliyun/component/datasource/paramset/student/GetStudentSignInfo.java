/*
 * Holds a sign API request with action fixed to "query". It is the same API that StudentSign uses
 * with "add", and it stores the user id at construction.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class GetStudentSignInfo extends MtopParamSet {
    public String uid;
    public final String action = "query";

    public GetStudentSignInfo() {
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
        // Including action keeps this id apart from StudentSign's for the same user. With uid "u1"
        // the result is "u1", the API name, then "queryu1".
        return uid + getApiName() + action + uid;
    }

}
