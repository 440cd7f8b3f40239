/*
 * Describes an MTOP request creating a domain auction order. The caller's map of parameters is
 * stored as one JSON string, and ecode is required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealCreateDomainAuctionOrder extends MtopParamSet {

    public String param;

    public DomainDealCreateDomainAuctionOrder(HashMap<String, Object> params) {
        this.param = JsonUtils.map2JsonStr(params);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.createdomainauctionorder";
    }

    @Override
    public String getId() {
        // Appends the whole JSON parameter text after the user id and API name, so the id carries
        // every parameter in that text.
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+param;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
