/*
 * Parameter set for the welcome-page MTOP call at version 4.0; the API name doubles as its id.
 */
package com.alibaba.aliyun.biz.login;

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
