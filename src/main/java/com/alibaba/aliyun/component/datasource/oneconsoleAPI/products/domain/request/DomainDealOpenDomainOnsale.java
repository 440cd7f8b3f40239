/*
 * Builds an opendomainonsale request that holds one sale id in a single-element list, with
 * needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.ArrayList;
import java.util.List;

public class DomainDealOpenDomainOnsale extends MtopParamSet {

    public List<String> saleIds;
    public DomainDealOpenDomainOnsale(String saleId) {
        saleIds = new ArrayList<String>();
        saleIds.add(saleId);
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.opendomainonsale";
    }



    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The sale id is left out of the id, so requests for different sales yield the same id
        // string.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

}
