/*
 * Request parameters for the domain validation mtop API, built from a list of domain names. Its id
 * joins the current user id, the API name and every domain name in list order, so the id changes
 * with the list's contents and order.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;

/**
 * validate the given domains.
 *
 */
public class ValidateDomains extends MtopParamSet {
    /**
     * Domain Name.
     */
    public List<String> domainNames;

    public ValidateDomains(List<String> domainNames) {
        this.domainNames = domainNames;
    }

    /**
     * Appends the names with no separator, so ["a.com", "b.cn"] gives "a.comb.cn"; a null or empty
     * list gives "".
     */
    private String getDomainString() {
        StringBuilder sb = new StringBuilder();
        if (domainNames != null && domainNames.size() > 0) {
            for (String domain : domainNames) {
                sb.append(domain);
            }
        }
        return sb.toString();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.validatedomains";
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+getDomainString();
    }

}
