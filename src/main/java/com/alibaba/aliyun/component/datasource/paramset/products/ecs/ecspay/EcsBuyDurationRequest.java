/*
 * Names the buy period list api; its id is just the api name, with no user id, so every user gets
 * the same id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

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
