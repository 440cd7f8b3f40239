/*
 * Describes a domain authorization check over MTOP keyed by domain, sale and product. Only the API
 * name and id are set here; priority and the ecode and wua flags come from MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class CheckDomainAuth extends MtopParamSet{
    String domainName;
    String saleId;
    String productId;

    public CheckDomainAuth(String domainName, String saleId, String productId) {
        this.domainName = domainName;
        this.saleId = saleId;
        this.productId = productId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.checkdomainauth";
    }

    @Override
    public String getId() {
        // A null field is concatenated as the text "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+domainName+saleId+productId;
    }
}
