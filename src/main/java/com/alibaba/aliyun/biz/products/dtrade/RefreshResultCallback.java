/*
 * Handles a first-page response for the completed domain list: it replaces the adapter's list,
 * scrolls back to the top and decides whether paging can continue. A new instance is built for
 * each requestRefreshData call.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeGottenDomainAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.GetCompletedDomainListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class RefreshResultCallback extends AliyunListFragment<DomainTradeGottenDomainAdapter>.RefreshCallback<CommonMobileResult<List<GetCompletedDomainListResult>>> {

    private final DomainTradeGottenDomainFragment fragment;

    public RefreshResultCallback(DomainTradeGottenDomainFragment fragment) {
        // Binds this inner RefreshCallback to the fragment instance, as the enclosing-instance
        // super call requires.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<GetCompletedDomainListResult>> domainListResultCommonMobileResult) {
        if (null == domainListResultCommonMobileResult || null == domainListResultCommonMobileResult.result) {
            return;
        }
        // Replaces rather than appends, and the selection reset shows row 0 of the new list. A
        // null response or result leaves the old list in place.
        DomainTradeGottenDomainFragment.peekAdapter(fragment).setList(
                domainListResultCommonMobileResult.result);
        DomainTradeGottenDomainFragment.peekListView(fragment).setSelection(0);
    }

   @Override
   public boolean isLastPage(CommonMobileResult<List<GetCompletedDomainListResult>> domainListResultCommonMobileResult) {
       // Uses the same short-page test as the load-more callback: fewer items than getPageSize
       // marks the last page, and a null response does not.
       return domainListResultCommonMobileResult != null
               && domainListResultCommonMobileResult.result != null
               && domainListResultCommonMobileResult.result.size() < fragment.getPageSize();
     }
}
