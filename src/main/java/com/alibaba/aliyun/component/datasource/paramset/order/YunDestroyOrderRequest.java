/*
 * Parameter set for the cloud destroy-order API with needEcode set, holding one order id string.
 * Its id joins the AccountHolder user id, the API name and that order id, so the same order under
 * another account gets a different prefix.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class YunDestroyOrderRequest extends MtopParamSet {
    public String orderId;

    public YunDestroyOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.destroyorder";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
