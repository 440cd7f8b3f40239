/*
 * Carries order ids for the unpaid order delete call; the key is just the user id plus the API
 * name, so the order ids never change it and one user's requests share a key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;

public class EcsDelUpayOrderRequest extends MtopParamSet{
    public List<String> orderIds;

    public EcsDelUpayOrderRequest(List<String> orderIds){
        this.orderIds = orderIds;
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId()+getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.delUnpayOrder";
    }
}
