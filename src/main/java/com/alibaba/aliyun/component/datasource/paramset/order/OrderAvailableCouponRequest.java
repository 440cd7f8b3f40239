/*
 * Names the order getavailablecoupon API and keeps an orderId. orderId is left out of getId, so
 * every coupon request made by one user yields the same id whatever the order.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OrderAvailableCouponRequest extends MtopParamSet {
    public String orderId;

    public OrderAvailableCouponRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.getavailablecoupon";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

}
