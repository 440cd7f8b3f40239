/*
 * Describes an MTOP bid on a domain sale, carrying sale id, domain name and a price kept as a
 * string. Ecode is required and priority follows MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealBidding extends MtopParamSet {
    String saleId;
    String domainName;
    String price;

    public DomainDealBidding(String saleId, String domainName, String price) {
        this.saleId = saleId;
        this.domainName = domainName;
        this.price = price;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.bidding";
    }

    @Override
    public String getId() {
        // Only saleId follows the API name, so bids at different prices on one sale share an id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+saleId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
