/*
 * Parameter set with no fields for fetching the region list; getApiName gives a fixed string and
 * getId prefixes it with the user id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of Ecs region list
 */
public class RegionListRequest extends MtopParamSet {


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.region";
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId() + getApiName();
    }
}
