/*
 * Parameter set for the cloud get-order-detail API holding one order id. Unlike the other order
 * requests shown, its id is just the API name plus the order id, with no user id part.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class YunOrderDetailRequest extends MtopParamSet {

    public String orderId;

    public YunOrderDetailRequest(String orderId) {
        this.orderId = orderId;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.getorderdetail";
    }

    @Override
    public String getId() {
        return getApiName() + orderId;
    }
}
