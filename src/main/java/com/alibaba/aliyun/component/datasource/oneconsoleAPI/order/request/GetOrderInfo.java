/*
 * Parameter set for the order-info call, keyed by an order id and a source string that are private
 * and fixed at construction, at P0 priority with needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetOrderInfo extends MtopParamSet {
    
    private String orderId; 
    private String source;


    public GetOrderInfo(String orderId, String source){
        this.orderId = orderId;
        this.source = source;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.getOrderInfo";
    }

    @Override
    public String getId() {
        // Both private values join the id with no separator, so the same order requested with two
        // different sources gives two ids.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + this.orderId + this.source;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {

        return true;
    }
}
