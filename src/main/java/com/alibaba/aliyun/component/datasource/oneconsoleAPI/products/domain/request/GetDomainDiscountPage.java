/*
 * Describes the mtop request for the domain discount page, carrying one key that is also folded
 * into the request id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * GetDomainDiscountPage  接口
 */

public class GetDomainDiscountPage extends MtopParamSet {

    public String key;

    public GetDomainDiscountPage(String key) {
        this.key = key;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.getDomainDiscountPage";
    }

    @Override
    public String getId() {
        // The parts are joined with no separator, and a null key becomes the text "null" in the
        // id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + key;
    }
}
