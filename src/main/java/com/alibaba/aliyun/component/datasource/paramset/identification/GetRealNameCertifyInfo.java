/*
 * Request parameters for querying real-name certification info at a given phase. The id is built
 * from the user, the API name, the phase type and the phase value.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetRealNameCertifyInfo extends MtopParamSet {
    public String phaseType;
    // 阶段值
    public String phaseValue;

    public GetRealNameCertifyInfo(String theType , String theValue){
        phaseType = theType;
        phaseValue = theValue;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.queryRealNameCertifyInfo";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Plain concatenation with no separator. With phaseType "T" and phaseValue "1" the id ends
        // in the API name followed by T1, and a null field appears as the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + phaseType + phaseValue;
    }
}
