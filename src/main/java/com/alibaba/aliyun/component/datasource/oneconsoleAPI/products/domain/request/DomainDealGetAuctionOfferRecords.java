/*
 * Requests a page of auction offer records from a filter map, sent as JSON, together with a page
 * number and page size. Unlike several sibling requests, it does not override needEcode.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealGetAuctionOfferRecords extends MtopParamSet {

    public int curPage;
    public int pageSize;
    public String param;

    public DomainDealGetAuctionOfferRecords(HashMap<String, Object> map, int curPage, int pageSize) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.param = JsonUtils.map2JsonStr(map);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.getauctionofferrecords";
    }


    @Override
    public String getId() {
        // The JSON, page and size are appended directly, so page 1 with size 10 adds the text 110.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() +param+curPage+pageSize;
    }

}
