/*
 * Names the home cloud market section call; it adds no fields, so every instance reports the same
 * id, which is its API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class CloudmarketRequest extends MtopParamSet {
    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.cloudmarketsection";
    }
}
