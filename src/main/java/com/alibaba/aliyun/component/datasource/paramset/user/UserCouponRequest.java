/*
 * Fetches the current user's cloud coupon data with no extra parameters, and the id joins the user
 * id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class UserCouponRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.getcoupon";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
