/*
 * The renewal counterpart of the new-order request. It holds the order maps for
 * createMultiOrderRenew plus an extendInfo map seeded with a ChannelInfo under channel. Unlike the
 * new-order request, it keeps the default VERSION and does not override needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.aliyun.component.datasource.paramset.products.ChannelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainCreateReOrderRequest extends MtopParamSet {

    public List<Map<String, Object>> params ;

    public Map<String, Object> extendInfo;

    public DomainCreateReOrderRequest(List<Map<String, Object>> params){
        this.params = params;
        extendInfo = new HashMap<String, Object>();
        extendInfo.put("channel", new ChannelInfo());
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.createMultiOrderRenew";
    }

    @Override
    public String getId() {
        // The id is the user id plus the API name only.
        return AccountHolder.mProvider.getUserId()  + getApiName() ;
    }
}
