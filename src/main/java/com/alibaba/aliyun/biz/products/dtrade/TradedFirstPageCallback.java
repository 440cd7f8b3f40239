/*
 * Handles the page-1 reply for completed trades. The list inside the result wrapper replaces the
 * adapter's contents, and a short page ends paging. A null reply or a null result leaves the list
 * unchanged.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerTradedAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.GetCompletedDomainListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class TradedFirstPageCallback extends AliyunListFragment<DomainSellerTradedAdapter>.RefreshCallback<CommonMobileResult<List<GetCompletedDomainListResult>>> {

    public final DomainSellerTradedListFragment outer;

    public TradedFirstPageCallback(DomainSellerTradedListFragment outer) {
        // This qualified super call binds the inner RefreshCallback to the given fragment.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<GetCompletedDomainListResult>> response) {
        if (response != null && response.result != null) {
            DomainSellerTradedListFragment.getTradedAdapter(outer).setList(response.result);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<GetCompletedDomainListResult>> response) {
        // This is the last page when fewer items than the page size arrived, e.g. 7 of 10. A full
        // page of 10, a null reply or a null result all count as not last, so another load can
        // follow.
        return response != null && response.result != null && response.result.size() < outer.getPageSize();
    }

}
