/*
 * Names the order getavailablecard API and keeps an orderId. Its id joins only the user id and the
 * API name, so requests for different orders give the same id for one user.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OrderAvailableCashcardRequest extends MtopParamSet {
    public String orderId;

    public OrderAvailableCashcardRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.getavailablecard";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

}
