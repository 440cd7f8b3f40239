/*
 * Describes the MTOP call for student certification info; unlike the other requests here, its id
 * comes from AccountContext.mProvider rather than the routed account service.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.AccountContext;
import com.taobao.verify.Verifier;

public class GetStudentCertifyInfo extends MtopParamSet {
    
    public GetStudentCertifyInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.certify.querycertifyinfo";
    }
    
    @Override
    public boolean needEcode() {
        return true;
    }
    
    @Override
    public String getId() {
        // There is no try block, so any exception from the provider reaches the caller of getId.
        return AccountContext.mProvider.getUserId() + getApiName();
    }
}
