/*
 * Parameter set for the get-order-info API with needEcode set, holding a private order id and
 * source. Its id joins the AccountHolder user id, the API name, the order id and the source with
 * no separator between them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class GetOrderInfoRequest extends MtopParamSet{
    private String orderId;
    private String source;

    public GetOrderInfoRequest(String orderId, String source) {
        this.orderId = orderId;
        this.source = source;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.getOrderInfo";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + orderId+source;
    }
}
