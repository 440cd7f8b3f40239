/*
 * Parameter set for fetching the cards usable on a cloud order; it holds only the order id and
 * reports the fixed API name, a per-user request id and P1 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class CloudGetAvailableCard extends MtopParamSet {
    public CloudGetAvailableCard(String orderId){
        this.orderId=orderId;
    }
    public String orderId;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.getavailablecard";
    }

    @Override
    public String getId() {
        // The id joins user id, API name and order id with nothing between them.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P1.ordinal();
    }
}
