/*
 * Requests auction details through the getauctiondetail API, with all query values given as a map
 * and sent as one JSON string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealGetAuctionDetail extends MtopParamSet {
    public String param;
    public DomainDealGetAuctionDetail(HashMap<String,Object> params) {
        this.param = JsonUtils.map2JsonStr(params);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.getauctiondetail";
    }

    @Override
    public String getId() {
        // The JSON parameter is appended to user id and API name, so any change in the query
        // values changes the id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+param;
    }

}
