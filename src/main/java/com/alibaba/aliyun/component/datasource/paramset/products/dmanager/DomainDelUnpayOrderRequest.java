/*
 * Names a domain and its sale ids for the delUnpayOrder call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;

public class DomainDelUnpayOrderRequest extends MtopParamSet {

    public List<String> saleIds;

    public String domainName;

    public DomainDelUnpayOrderRequest(String domainName,List<String> saleIds){
        this.saleIds = saleIds;
        this.domainName = domainName;
    }
    @Override
    public String getId() {
        // Only the first sale id enters the id. A null or empty saleIds list makes this throw, and
        // lists that share a first element give equal ids.
        return AccountHolder.mProvider.getUserId() + getApiName() + domainName + saleIds.get(0);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.delUnpayOrder";
    }
}
