/*
 * Parameter set for reading one hichina order's detail; apart from the API name it is built like
 * the delete request, with the order id in the id and no priority override.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class HichinaGetOrderDetail extends MtopParamSet {

    public HichinaGetOrderDetail(String orderId){
        this.orderId=orderId;
    }

    public String orderId;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.hichina.getorderdetail";
    }

    @Override
    public String getId() {
        // User id, API name and order id are concatenated with no separators.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
