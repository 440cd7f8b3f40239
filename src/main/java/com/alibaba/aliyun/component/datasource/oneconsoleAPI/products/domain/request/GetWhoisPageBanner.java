/*
 * Describes the mtop request for the whois page banner, which takes no parameters.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetWhoisPageBanner extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.getWhoisPageBanner";
    }

    @Override
    public String getId() {
        // The class has no fields, so every instance for a given user yields the same id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() ;
    }


    @Override
    public boolean needEcode() {
        return false;
    }

}
