/*
 * Carries one order id for the host getOrder API, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class VirtualHostGetOrderRequest extends MtopParamSet {
    public String orderId;

    public VirtualHostGetOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.getOrder";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // For example, user id u1 and order 100 give u1mtop.aliyun.mobile.host.getOrder100; a null
        // orderId is appended as the text null.
        return AccountHolder.mProvider.getUserId() + getApiName() + orderId;
    }
}
