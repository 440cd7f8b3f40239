/*
 * A parameterless request for getdnsrecommend. The constructor sets the inherited VERSION to 2.0,
 * needEcode is on, and the id is the user id followed by the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class GetDnsRecommendRequest extends MtopParamSet {

    public GetDnsRecommendRequest (){
        VERSION="2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getdnsrecommend";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName();
    }
}
