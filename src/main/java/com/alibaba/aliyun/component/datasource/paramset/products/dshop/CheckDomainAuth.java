/*
 * Parameter set for the checkdomainauth mtop call, holding a domain name, a sale id and a product
 * id that all feed into its id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 检查域名信息是否有效
 */
public class CheckDomainAuth extends MtopParamSet {
    String domainName;
    String saleId;
    String productId;

    public CheckDomainAuth(final String domainName, final String saleId, final String productId) {
        this.domainName = domainName;
        this.saleId = saleId;
        this.productId = productId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.checkdomainauth";
    }

    @Override
    public String getId() {
        // The three values are joined without separators, so "ab"+"c" and "a"+"bc" give the same
        // suffix after the user id and API name.
        return AccountHolder.mProvider.getUserId() + getApiName() + domainName + saleId + productId;
    }
}
