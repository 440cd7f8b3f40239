/*
 * Parameter set for deleting a hichina order; it stores the order id, builds a per-user id and
 * sets needEcode, and since getPriority is not overridden the parent's version applies.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class HichinaDeleteOrder extends MtopParamSet {

    public HichinaDeleteOrder(String orderId){
        this.orderId=orderId;
    }

    public String orderId;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.hichina.deleteorder";
    }

    @Override
    public String getId() {
        // A null orderId is written into the id as the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
