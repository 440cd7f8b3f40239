/*
 * Requests a page of the auction offer domain list. It takes a filter map serialised to JSON plus
 * a page number and page size, and reports needEcode as true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealGetAuctionOfferDomainList extends MtopParamSet {

    public String param;
    public int curPage;
    public int pageSize;

    public DomainDealGetAuctionOfferDomainList(HashMap<String, Object> map, int curPage, int pageSize) {
        this.param = JsonUtils.map2JsonStr(map);
        this.curPage = curPage;
        this.pageSize = pageSize;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.getauctionofferdomainlist";
    }


    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Page number and size are appended with no separator. For example, curPage 2 with
        // pageSize 20 gives the suffix 220, the same as curPage 22 with pageSize 0.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() +param+curPage+pageSize;
    }
}
