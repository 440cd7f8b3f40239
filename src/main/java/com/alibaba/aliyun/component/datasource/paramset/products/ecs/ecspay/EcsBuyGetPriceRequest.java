/*
 * Wraps price parameters for the get price api, sets the inherited VERSION field to "2.0" in the
 * constructor, and puts the user id, api name and the JSON form of the parameters in the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsDescribePriceParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.fastjson.JSON;

public class EcsBuyGetPriceRequest extends MtopParamSet {

    public EcsDescribePriceParam param;

    public EcsBuyGetPriceRequest(EcsDescribePriceParam param) {
        this.param = param;
        VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getPrice";
    }

    /**
     * The price parameters are part of the id, as JSON.
     */
    @Override
    public String getId() {
        // Any field change that shows in the JSON output changes the id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + JSON.toJSONString(param);
    }
}
