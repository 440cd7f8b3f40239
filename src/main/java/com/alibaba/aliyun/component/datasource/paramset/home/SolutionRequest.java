/*
 * Names the home solution section call with no parameters; every instance reports the API name as
 * its id.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SolutionRequest extends MtopParamSet {
    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.solutionsection";
    }
}
