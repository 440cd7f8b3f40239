/*
 * Wraps one parameter map for the host payOrder API, flagged true by needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

public class VirtualHostPayOrderRequest extends MtopParamSet {
    public Map<String, Object> param;

    public VirtualHostPayOrderRequest(Map<String, Object> param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.payOrder";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The param map is not part of the id, so every payOrder request for one user shares one
        // id string.
        return AccountHolder.mProvider.getUserId() + getApiName();
    }
}
