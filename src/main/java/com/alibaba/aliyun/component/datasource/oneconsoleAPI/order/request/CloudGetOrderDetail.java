/*
 * Parameter set for reading one cloud order's detail, identified only by the order id passed to
 * the constructor, at P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

public class CloudGetOrderDetail extends MtopParamSet {

    public CloudGetOrderDetail(String orderId){
        this.orderId=orderId;
    }
    public String orderId;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.getorderdetail";
    }

    @Override
    public String getId() {
        // Unlike the sibling requests, the id leaves out the user id, so it is just the API name
        // followed by the order id.
        return getApiName() + orderId;
    }
    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
