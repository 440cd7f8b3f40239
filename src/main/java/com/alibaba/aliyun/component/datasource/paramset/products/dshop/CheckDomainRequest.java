/*
 * Parameter set for the checkDomain mtop call with one domain name, keyed by user id, API name and
 * that name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class CheckDomainRequest extends MtopParamSet {
    public String domainName;

    public CheckDomainRequest(final String name){
        this.domainName = name;
    }
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()+getApiName()+domainName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.checkDomain";
    }

    /**
     * Reports false to the MtopParamSet base for this call.
     */
    @Override
    public boolean needEcode() {
        return false;
    }
}
