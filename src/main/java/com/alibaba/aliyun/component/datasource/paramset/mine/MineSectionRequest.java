/*
 * Parameter set for the home mine-section API with no fields of its own; the constructor sets
 * VERSION to 2.0 and the id is just the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.mine;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class MineSectionRequest extends MtopParamSet{
    public MineSectionRequest() {
        this.VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.minesection";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
