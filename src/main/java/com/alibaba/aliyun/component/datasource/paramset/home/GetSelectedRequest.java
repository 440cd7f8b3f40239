/*
 * Names the home selected call with no parameters; the id is the API name alone, so all instances
 * share it.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetSelectedRequest extends MtopParamSet {
    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.selected";
    }
}
