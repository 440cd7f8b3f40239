/*
 * Describes an MTOP bail confiscation call for one auction session, with ecode required and
 * priority from MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealConfiscateBailPrice extends MtopParamSet {
    String aucSessionid;

    public DomainDealConfiscateBailPrice(String aucSessionid) {
        this.aucSessionid = aucSessionid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.confiscatebailprice";
    }

    @Override
    public String getId() {
        // The session id follows the API name. For example, user "u1" and session "s9" give "u1",
        // then the API name, then "s9".
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+aucSessionid;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
