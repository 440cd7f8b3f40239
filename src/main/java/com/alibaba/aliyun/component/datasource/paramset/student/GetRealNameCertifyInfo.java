/*
 * Holds a queryRealNameCertifyInfo API request for one phase, given as a type and value pair. Its
 * id combines the current user, the API name and that pair.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class GetRealNameCertifyInfo extends MtopParamSet {
    public String phaseType;
    public String phaseValue;

    public GetRealNameCertifyInfo(String phaseType,String phaseValue) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.phaseType=phaseType;
        this.phaseValue=phaseValue;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.queryRealNameCertifyInfo";
    }

    /**
     * For user "u1", type "A" and value "2", the id is "u1", then the API name, then "A_2". The
     * underscore sits between type and value.
     */
    @Override
    public String getId() {
        // phaseType and phaseValue are in the id, so each phase for one user has its own.
        return DataSourceHolder.mProvider.getUserId() + getApiName() + phaseType + "_" + phaseValue;
    }

}
