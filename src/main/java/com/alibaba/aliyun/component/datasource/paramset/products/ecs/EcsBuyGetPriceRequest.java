package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsDescribePriceParam;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;
import com.alibaba.fastjson.JSON;

public class EcsBuyGetPriceRequest extends MtopParamSet {
    public EcsDescribePriceParam param;

    public EcsBuyGetPriceRequest(EcsDescribePriceParam param){
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getPrice";
    }

    @Override
    public String getId() {
        // The key is the user id plus the API name and the price param's JSON, so requests with
        // different param values produce different keys.
        return SessionHolder.mProvider.getUserId() + getApiName() + JSON.toJSONString(param);
    }
}
