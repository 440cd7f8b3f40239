/*
 * Parameter set for the hichina get-order-detail API with needEcode set, holding one order id
 * string. Its id is the AccountHolder user id, the API name and the order id joined with no
 * separator.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class HichinaGetOrderDetailRequest extends MtopParamSet {

    public String orderId;

    public HichinaGetOrderDetailRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.hichina.getorderdetail";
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
