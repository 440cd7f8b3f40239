/*
 * Describes a single-domain check call over MTOP, with top priority and no ecode. The domain name
 * is appended to the id, so checks of different names get different ids.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class CheckDomain extends MtopParamSet {
    public String domainName;
    public CheckDomain(String domainName) {
        this.domainName = domainName;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.checkDomain";
    }

    @Override
    public String getId() {
        // For example, user id "u1" and domain "a.com" give
        // "u1mtop.aliyun.console.mobile.domain.checkDomaina.com".
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+domainName;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {
        return false;
    }
}
