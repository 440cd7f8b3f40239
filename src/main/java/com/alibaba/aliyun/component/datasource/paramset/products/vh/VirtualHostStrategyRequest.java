/*
 * Wraps a string map for the host getStrategy API; getId reads its productId and action entries.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

public class VirtualHostStrategyRequest extends MtopParamSet {
    public Map<String, String> param;

    public VirtualHostStrategyRequest(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String getId() {
        // A missing key makes get return null, which is appended as the text null; a null map
        // throws NullPointerException here.
        return AccountHolder.mProvider.getUserId() + getApiName() + param.get("productId") + param.get("action");
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.getStrategy";
    }
}
