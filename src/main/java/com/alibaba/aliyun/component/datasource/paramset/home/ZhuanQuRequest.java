/*
 * Describes the home hot zone section call at version 1.1, using the API name alone as the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class ZhuanQuRequest extends MtopParamSet {
    public ZhuanQuRequest() {
        super();
        // Assigned after super(), so this value overrides whatever the parent constructor set in
        // VERSION.
        VERSION = "1.1";
    }

    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.hotzonesection";
    }
}
