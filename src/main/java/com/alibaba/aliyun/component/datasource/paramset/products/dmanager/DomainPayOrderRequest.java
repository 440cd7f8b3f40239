/*
 * Wraps one map of payment values for the payOrder call, with needEcode on.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

public class DomainPayOrderRequest extends MtopParamSet{

    public Map<String, Object> param;

    public DomainPayOrderRequest(Map<String, Object> param){
        this.param = param;
    }
    @Override
    public String getId() {
        // The id leaves out the map, so two payments by the same user share one id.
        return AccountHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.payOrder";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
