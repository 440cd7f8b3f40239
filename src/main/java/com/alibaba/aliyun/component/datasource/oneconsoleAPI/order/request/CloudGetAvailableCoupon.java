/*
 * Parameter set for listing the coupons available to a cloud order; like the card lookup it keys
 * on the order id and uses P1 priority, but it also returns true for needEcode.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class CloudGetAvailableCoupon extends MtopParamSet {
    public CloudGetAvailableCoupon(String orderId){
        this.orderId=orderId;
    }
    public String orderId;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.getavailablecoupon";
    }

    @Override
    public String getId() {
        // The id includes the user id, so the same order id looked up under two different user ids
        // gives two distinct ids.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P1.ordinal();
    }
    @Override
    public boolean needEcode() {
        return true;
    }
}
