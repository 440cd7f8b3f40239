/*
 * Describes a parameterless request for renewal periods, with needEcode set to true and an id
 * built from only the user id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DnsQueryRenewPeriod extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.queryrenewperiod";
    }

    @Override
    public String getId() {
        // With no fields to add, every instance built for the same user yields the same id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
