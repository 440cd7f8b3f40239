/*
 * Parameter set for the cloud destroy-order call: the constructor stores the order id, and the
 * overrides return the fixed API name, a request id, the P0 priority and true for needEcode.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class CloudDestroyOrder extends MtopParamSet {

    public String orderId;

    public CloudDestroyOrder(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.destroyorder";
    }

    @Override
    public String getId() {
        // Joins user id, API name and order id with no separators, and a null orderId appears as
        // the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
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
