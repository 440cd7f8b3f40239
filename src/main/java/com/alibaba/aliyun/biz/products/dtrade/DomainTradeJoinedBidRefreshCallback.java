/*
 * Replaces the fragment's list with the first page of joined-bid results, scrolls back to the top
 * and shows or hides the violation alert. requestRefreshData hands it to fetchData, and it uses
 * the same page-size rule as the load-more callback to decide whether another page may follow.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeJoinedBidAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class DomainTradeJoinedBidRefreshCallback extends AliyunListFragment<DomainTradeJoinedBidAdapter>.RefreshCallback<CommonMobileResult<List<DomainTradeItem>>> {

    private final DomainTradeJoinedBidFragment fragment;

    public DomainTradeJoinedBidRefreshCallback(DomainTradeJoinedBidFragment fragment) {
        // The qualified super call binds this inner-class callback to the given fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<DomainTradeItem>> result) {
        if (result != null && result.result != null) {
            // The new rows replace the old ones, and the list jumps to the first row so a
            // refreshed list does not keep a stale scroll position.
            DomainTradeJoinedBidFragment.getBidAdapter(fragment).setList(result.result);
            DomainTradeJoinedBidFragment.getResultList(fragment).setSelection(0);
        }
        // The alert is shown only when at least one row came back. A null response hides it while
        // leaving the previous rows in the adapter.
        DomainTradeJoinedBidFragment.getAlertItem(fragment).setVisibility(result != null && result.result != null && result.result.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<DomainTradeItem>> result) {
        // A full page means another may follow. For example, if getPageSize() is 20, a first page
        // of 20 rows allows loading more, and anything shorter ends paging.
        if (result != null && result.result != null && result.result.size() >= fragment.getPageSize()) {
            return false;
        }
        return true;
    }
}
