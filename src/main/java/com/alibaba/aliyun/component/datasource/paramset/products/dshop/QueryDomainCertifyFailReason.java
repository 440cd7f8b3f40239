/*
 * Parameter set for the getfailreason mtop call with one sale id, keyed by user id, API name and
 * sale id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class QueryDomainCertifyFailReason extends MtopParamSet {

    /**
     * Package-private, so code outside this package can set it only through the constructor.
     */
    String saleId;

    public QueryDomainCertifyFailReason(final String saleId){
        this.saleId = saleId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getfailreason";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + saleId;
    }
}
