/*
 * Carries a list of order ids for the delete unpaid order api; the id is user id plus api name, so
 * the list contents do not change it.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class EcsDelUpayOrderRequest extends MtopParamSet {
   public List<String> orderIds;

    public EcsDelUpayOrderRequest(List<String> orderIds) {
        // The caller's list is kept by reference.
        this.orderIds = orderIds;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.delUnpayOrder";
    }
}
