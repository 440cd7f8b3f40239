/*
 * Wraps an EcsCreateOrderParam for the order creation call, and needWua returns true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsCreateOrderParam;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsBuyCreateOrderRequest extends MtopParamSet {

    EcsCreateOrderParam param;

    public EcsBuyCreateOrderRequest(EcsCreateOrderParam param){
        this.param = param;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.createBuyOrder";
    }

    @Override
    public String getId() {
        // The param is left out of the key, so every order request from the same user gets the
        // same key, which is the user id plus the API name.
        return SessionHolder.mProvider.getUserId() + getApiName();
    }
}
