/*
 * Describes an MTOP domain info check for a deal, carrying a domain name, an integer type and a
 * platform string. Ecode is required and priority comes from MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealCheckDomainInfo extends MtopParamSet {
    public String domainName;
    public int type;
    public String platform;

    public DomainDealCheckDomainInfo(String domainName, int type, String platform) {
        this.domainName = domainName;
        this.type = type;
        this.platform = platform;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.checkdomaininfo";
    }

    @Override
    public String getId() {
        // None of the three fields enter the id; it is only the user id followed by the API name.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
