/*
 * Handles a refresh response for DomainSellerTradingListFragment by replacing the adapter's list
 * and scrolling back to the top. It also decides whether more pages exist. It is built with
 * fragment.super() because RefreshCallback is an inner class of AliyunListFragment.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerTradingAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeOnSaleItem;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class RefreshDataCallback
        extends AliyunListFragment<DomainSellerTradingAdapter>.RefreshCallback<CommonMobileResult<List<DomainTradeOnSaleItem>>> {

    private final DomainSellerTradingListFragment fragment;

    public RefreshDataCallback(DomainSellerTradingListFragment fragment) {
        // The qualified superclass call binds this inner-class callback to the given fragment
        // instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<DomainTradeOnSaleItem>> result) {
        if (result != null && result.result != null) {
            fragment.peekAdapter().setList(result.result);
            // Scrolls to the first row so the new first page is shown from its start; it is
            // skipped when there is no list.
            fragment.peekListView().setSelection(0);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<DomainTradeOnSaleItem>> result) {
        // For example, if getPageSize() were 20, a first page of 20 rows allows load-more, while
        // fewer rows or a missing list marks it last.
        return result == null || result.result == null ||
                result.result.size() < fragment.getPageSize();
    }
}
