/*
 * Describes the mtop request that fetches one domain order by its order id, sent at P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetOrder extends MtopParamSet  {

    public String orderId;

    public GetOrder(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.getOrder";
    }

    @Override
    public String getId() {
        // The id joins the user id, the api name and orderId, so the same order fetched by the
        // same user always yields the same id.
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName()+ orderId ;
    }

    @Override
    public int getPriority() {
        // Overrides the inherited priority with the ordinal of ApiPriority.P0.
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
