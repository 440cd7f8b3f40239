/*
 * Handles a next-page response for the completed domain list: it appends the items to the
 * fragment's adapter and decides whether more pages remain. A new instance is built for each
 * requestData call.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeGottenDomainAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.GetCompletedDomainListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class LoadMoreResultCallback extends AliyunListFragment<DomainTradeGottenDomainAdapter>.GetMoreCallback<CommonMobileResult<List<GetCompletedDomainListResult>>> {
    private final DomainTradeGottenDomainFragment fragment;
       public LoadMoreResultCallback(DomainTradeGottenDomainFragment fragment){
           // Qualified super call, needed because GetMoreCallback is an inner class and must be
           // bound to the fragment instance.
           fragment.super();
           this.fragment = fragment;
       }

    @Override
    public void bindAdapterData(CommonMobileResult<List<GetCompletedDomainListResult>> domainListResultCommonMobileResult) {
        // A null response or null result adds nothing.
        if (null == domainListResultCommonMobileResult || null == domainListResultCommonMobileResult.result) {
            return;
        }
        DomainTradeGottenDomainFragment.peekAdapter(fragment).setMoreList(
                    domainListResultCommonMobileResult.result);
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<GetCompletedDomainListResult>> domainListResultCommonMobileResult) {
        // A page shorter than getPageSize ends paging; e.g. with page size 20, 7 items is the last
        // page but 20 items is not. A null response counts as not last.
        return domainListResultCommonMobileResult != null
                && domainListResultCommonMobileResult.result != null
                && domainListResultCommonMobileResult.result.size() < fragment.getPageSize();
    }
}
