/*
 * Names the home section2 call; the constructor only calls super(), and the id is the API name
 * alone, shared by every instance.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetProductsRequest extends MtopParamSet {
    public GetProductsRequest() {
        super();
    }

    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.section2";
    }
}
