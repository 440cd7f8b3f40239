/*
 * Mtop request that carries the IDs of unpaid orders to delete. Its ID is the user ID plus the API
 * name, and its priority is the ordinal of ApiPriority.P0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;

public class DelUnpayOrder extends MtopParamSet {
    // 要被删除的未支付订单Id
    public List<String> orderIds;

    public DelUnpayOrder(List<String> ids) {
        this.orderIds = ids;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.delUnpayOrder";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public int getPriority() {
        // Returns P0's position in the ApiPriority enum, so reordering that enum changes this
        // value.
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
