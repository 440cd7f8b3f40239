/*
 * Appends each further page of joined-bid results to the fragment's adapter and reports whether
 * more pages remain; DomainTradeJoinedBidFragment.requestData passes it to fetchData.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeJoinedBidAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class DomainTradeJoinedBidLoadMoreCallback extends AliyunListFragment<DomainTradeJoinedBidAdapter>.GetMoreCallback<CommonMobileResult<List<DomainTradeItem>>> {

    private final DomainTradeJoinedBidFragment fragment;

    public DomainTradeJoinedBidLoadMoreCallback(DomainTradeJoinedBidFragment fragment) {
        // The base callback is an inner class of the list fragment, so this qualified super call
        // binds it to the given fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<DomainTradeItem>> result) {
        // A null response or a null list leaves the adapter unchanged.
        if (result != null && result.result != null) {
            DomainTradeJoinedBidFragment.getBidAdapter(fragment).setMoreList(result.result);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<DomainTradeItem>> result) {
        // Only a full page implies more may follow. For example, if getPageSize() is 20, 20 rows
        // means not the last page, while 19 rows or a null result means the last page.
        if (result != null && result.result != null && result.result.size() >= fragment.getPageSize()) {
            return false;
        }
        return true;
    }
}
