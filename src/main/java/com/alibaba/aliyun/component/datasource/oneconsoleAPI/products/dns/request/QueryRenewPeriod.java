/*
 * Queries the available renewal periods as an MTOP request that has no parameters of its own, and
 * needEcode() is overridden to return true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryRenewPeriod extends MtopParamSet {
    /**
     * With no per-request part, the ID is identical for every call made by the same user.
     */
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    public String getApiName() {
        return "mtop.aliyun.console.mobile.dns.queryrenewperiod";
    }

    public boolean needEcode() {
        return true;
    }
}
