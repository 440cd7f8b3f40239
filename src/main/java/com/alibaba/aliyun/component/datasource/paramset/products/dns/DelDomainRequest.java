/*
 * Describes a request that deletes one domain by name, with needEcode set to true and an id made
 * of the user id, the API name and the domain name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DelDomainRequest extends MtopParamSet {
    String domainName;

    public DelDomainRequest(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.deleteDomain";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // For domain "a.com" the id is userId + "mtop.aliyun.mobile.dns.deleteDomaina.com". A null
        // name appears as "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName;
    }

}
