/*
 * Describes a resolvability check for one domain over MTOP. Its id joins the API name and the
 * domain name, with no user id in front.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class CheckDomainResolvable extends MtopParamSet {
    public String domainName;

    public CheckDomainResolvable(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.checkdomainresolvable";
    }

    @Override
    public String getId() {
        return getApiName()+domainName;
    }
}
