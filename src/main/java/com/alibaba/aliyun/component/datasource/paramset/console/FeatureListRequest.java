/*
 * Requests the home feature-list section through an MtopParamSet with no parameters.
 */
package com.alibaba.aliyun.component.datasource.paramset.console;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class FeatureListRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.featurelistsection";
    }

    @Override
    public String getId() {
        // The id is the API name alone, so every user gets the same id for this request.
        return getApiName();
    }
}
