/*
 * Handles a load-more response for DomainSellerTradingListFragment by appending the returned rows
 * to its adapter and deciding whether further pages exist. It is built with fragment.super()
 * because GetMoreCallback is an inner class of AliyunListFragment.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerTradingAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeOnSaleItem;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class LoadMoreCallback
        extends AliyunListFragment<DomainSellerTradingAdapter>.GetMoreCallback<CommonMobileResult<List<DomainTradeOnSaleItem>>> {

    private final DomainSellerTradingListFragment fragment;

    public LoadMoreCallback(DomainSellerTradingListFragment fragment) {
        // The qualified superclass call binds this inner-class callback to the given fragment
        // instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<DomainTradeOnSaleItem>> result) {
        // A null response or null list leaves the adapter unchanged.
        if (result != null && result.result != null) {
            fragment.peekAdapter().setMoreList(result.result);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<DomainTradeOnSaleItem>> result) {
        // For example, if getPageSize() were 20, a page of 20 rows allows another load, while 19
        // rows or a missing list ends paging.
        return result == null || result.result == null ||
                result.result.size() < fragment.getPageSize();
    }
}
