/*
 * Describes the MTOP request for the welcome page API at version "4.0", using the API name alone
 * as its id.
 */
package com.alibaba.aliyun.cardkit.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class WelcomePageRequest extends MtopParamSet {
    public WelcomePageRequest() {
        VERSION = "4.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.welcomepage.get";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
