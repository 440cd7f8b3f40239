/*
 * Handles later pages of completed trades. It appends the wrapped list to the adapter through
 * setMoreList and decides whether more pages remain. A null reply or a null result appends
 * nothing.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerTradedAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.GetCompletedDomainListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class TradedNextPageCallback extends AliyunListFragment<DomainSellerTradedAdapter>.GetMoreCallback<CommonMobileResult<List<GetCompletedDomainListResult>>> {

    public final DomainSellerTradedListFragment outer;

    public TradedNextPageCallback(DomainSellerTradedListFragment outer) {
        // This qualified super call binds the inner GetMoreCallback to the given fragment.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<GetCompletedDomainListResult>> response) {
        if (response != null && response.result != null) {
            DomainSellerTradedListFragment.getTradedAdapter(outer).setMoreList(response.result);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<GetCompletedDomainListResult>> response) {
        // Uses the same end test as page 1: a short page, e.g. 3 items with a page size of 10,
        // ends paging. An empty list also counts as last, since 0 is below any positive page size.
        return response != null && response.result != null && response.result.size() < outer.getPageSize();
    }

}
