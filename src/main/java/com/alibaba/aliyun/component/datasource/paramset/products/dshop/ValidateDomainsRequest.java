/*
 * Parameter set for the validatedomains mtop call over a list of domain names, whose id appends
 * every name in list order.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;

/**
 * 校验一组域名
 */
public class ValidateDomainsRequest extends MtopParamSet {
    public List<String> domainNames;

    public ValidateDomainsRequest(List<String> domainNames) {
        this.domainNames = domainNames;
    }

    @Override
    public String getApiName() {

        return "mtop.aliyun.mobile.domain.validatedomains";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // E.g. user id "u1" with ["a.com","b.cn"] gives
        // "u1mtop.aliyun.mobile.domain.validatedomainsa.comb.cn".
        return AccountHolder.mProvider.getUserId() + getApiName() + getDomainString();
    }

    // 将所有域名直接拼接成一个字符串，用于生成请求 id
    private String getDomainString() {
        StringBuilder sb = new StringBuilder();
        // A null or empty list yields an empty string, so the id is just user id plus API name; a
        // null element is appended as "null".
        if (domainNames != null && domainNames.size() > 0) {
            for (String domainName : domainNames) {
                sb.append(domainName);
            }
        }
        return sb.toString();
    }
}
