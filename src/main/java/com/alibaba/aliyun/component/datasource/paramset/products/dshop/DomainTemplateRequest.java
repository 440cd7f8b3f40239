/*
 * Parameter set for the listDomainTemplate mtop call, carrying one user type and set to version
 * 2.0.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainTemplateRequest extends MtopParamSet {
    public String userType;

    public DomainTemplateRequest(final String userType){
        this.userType = userType;
        // The inherited VERSION is set here so getId, which appends it after userType, ends with
        // e.g. "p2.0" for type "p".
        this.VERSION = "2.0";
    }
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()+getApiName()+userType+VERSION;
    }
    @Override
    public boolean needEcode(){
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.listDomainTemplate";
    }
}
