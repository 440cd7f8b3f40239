/*
 * Names the home double-eleven section call; it carries no fields, so the id is the API name for
 * every instance.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class PromotionNov11Request extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.doubleelevensection";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
