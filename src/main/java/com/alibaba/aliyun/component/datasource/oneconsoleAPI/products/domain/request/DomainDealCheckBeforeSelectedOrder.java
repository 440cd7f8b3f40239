/*
 * Describes an MTOP pre-order check for one domain name, with ecode required and priority from
 * MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealCheckBeforeSelectedOrder extends MtopParamSet{
    String domainName;

    public DomainDealCheckBeforeSelectedOrder(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.checkbeforeselectedorder";
    }

    @Override
    public String getId() {
        // The domain name is left out, so checks of different domains for one user share this id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
