/*
 * A parameter set with no fields for the purchase period list call; its key is just the API name,
 * with no user id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsBuyDurationRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getBuyPeriodList";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
