/*
 * Describes a request that adds a domain to a group through the gateway API named in getApiName,
 * with needEcode set to true and an id built from the current user and both inputs.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class AddDomainRequest extends MtopParamSet {

    String groupId;
    String domainName;
    public AddDomainRequest(String groupId, String domainName) {
        this.groupId = groupId;
        this.domainName = domainName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.addDomain";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The parts are joined with no separator, so groupId "g1" and domainName "a.com" give
        // userId + "mtop.aliyun.mobile.dns.addDomaing1a.com". A null field shows as "null".
        // mProvider must be non-null when this runs.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + groupId + domainName;
    }
}
