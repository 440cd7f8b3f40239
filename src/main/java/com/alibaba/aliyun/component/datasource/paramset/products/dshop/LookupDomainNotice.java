/*
 * Parameter set for the lookupTmchNotice mtop call for one domain name, reporting true for
 * needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 查询域名的TMCH通知
 * */
public class LookupDomainNotice extends MtopParamSet {
    public String domainName;

    /**
     * Leaves domainName null, so getId appends "null" unless the public field is set before the id
     * is built.
     */
    public LookupDomainNotice(){
    }

    public LookupDomainNotice(final String domainName){
        this.domainName = domainName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.lookupTmchNotice";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() +domainName;
    }
}
