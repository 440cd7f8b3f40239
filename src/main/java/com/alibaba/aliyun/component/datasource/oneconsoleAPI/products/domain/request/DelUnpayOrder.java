/*
 * Describes an MTOP request deleting unpaid orders for one domain, given the domain name and the
 * sale ids; priority is P0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;

public class DelUnpayOrder extends MtopParamSet {
    public List<String> saleIds;
    public String domainName;
    public DelUnpayOrder(String domainName,List<String> saleIds) {
        this.saleIds = saleIds;
        this.domainName=domainName;
    }

    @Override

    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.delUnpayOrder";
    }

    @Override
    public String getId() {
        // Only the first sale id enters the id, so saleIds must be non-null and non-empty or this
        // call throws. Two requests sharing the domain and the first sale id get the same id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName+saleIds.get(0);
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
