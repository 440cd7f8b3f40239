/*
 * Names the home section3 call with no parameters; the id is the API name alone, so all instances
 * share one id.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetArtclesRequest extends MtopParamSet {
    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.section3";
    }
}
