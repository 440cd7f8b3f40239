/*
 * Appends a further page of domain search results to the activity's adapter and tells the base
 * list activity whether more pages exist, using a string flag on the first item of the page.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeSearchAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealSearchDomainItem;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

public class DomainTradeSearchGetMoreCallback extends AliyunListActivity<DomainTradeSearchAdapter>.GetMoreCallback<CommonMobileResult<List<DomainDealSearchDomainItem>>> {
    private final DomainTradeSearchActivity activity;

    public DomainTradeSearchGetMoreCallback(DomainTradeSearchActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<DomainDealSearchDomainItem>> result) {
        // A null result leaves the list untouched.
        if (activity.adapter != null && result != null) {
            activity.adapter.setMoreList(result.result);
            activity.showResultList();
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<DomainDealSearchDomainItem>> result) {
        // More pages exist only if the first item's nextPage equals "true" exactly. A null or
        // empty page, a null first item, or any other value such as "TRUE" ends paging.
        if (result != null && result.result != null && !result.result.isEmpty() && result.result.get(0) != null && result.result.get(0).nextPage != null && "true".equals(result.result.get(0).nextPage)) {
            return false;
        } else {
            return true;
        }
    }
}
