/*
 * Holds the params and action strings for an MTOP call to the fastpass launch CMS API, exposing
 * both as public fields.
 */
package com.alibaba.aliyun.cardkit.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class QueryMetricLast extends MtopParamSet {

    public String params;
    public String action;

    public QueryMetricLast(String params, String action) {
        this.params = params;
        this.action = action;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.cms";
    }

    @Override
    public String getId() {
        // The id is the API name alone, so every instance shares one id whatever its params and
        // action hold.
        return getApiName();
    }

}
