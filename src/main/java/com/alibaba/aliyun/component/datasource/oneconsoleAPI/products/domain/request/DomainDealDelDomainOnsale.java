/*
 * Builds a deldomainonsale request that carries a single sale id wrapped in a list, with needEcode
 * true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.ArrayList;
import java.util.List;

public class DomainDealDelDomainOnsale extends MtopParamSet {

    public List<String> saleIds;

    public DomainDealDelDomainOnsale(String saleId) {
        // The list holds exactly the one id passed in, even if that id is null.
        saleIds = new ArrayList<String>();
        saleIds.add(saleId);
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.deldomainonsale";
    }



    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The sale id is left out, so requests for different sales share this id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

}
