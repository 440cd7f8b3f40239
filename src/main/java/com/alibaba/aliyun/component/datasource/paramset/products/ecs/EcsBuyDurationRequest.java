package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * This class keeps the inherited getId and overrides only the API name.
 */
public class EcsBuyDurationRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getBuyPeriodList";
    }
}
