/*
 * MTOP parameter set that names the domain home page API. Its id joins the current user id from
 * the shared provider holder with the API name, so the same call gives a different id for each
 * user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.MtopProviderHolder;

public class DomainHomePageRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getDomainHomePage";
    }

    @Override
    public String getId() {
        return MtopProviderHolder.mProvider.getUserId() + getApiName();
    }
}
