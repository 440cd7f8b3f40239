/*
 * Describes a request for the details of one domain, keyed by the user, the API name, the domain
 * name and the versionCode string.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDetailRequst extends MtopParamSet {

    public String domainName;
    public String versionCode;

    public DomainDetailRequst(String domainName, String versionCode) {
        this.domainName = domainName;
        this.versionCode = versionCode;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.getDomainDetail";
    }

    @Override
    public String getId() {
        // Both strings are appended with no separator, so "a.com" with versionCode "2" ends in
        // "getDomainDetaila.com2". A null shows as "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName + versionCode;
    }
}
