/*
 * Replaces the activity's list with page 1 of domain search results, scrolls to the top, and
 * decides paging with the same nextPage check as the load-more callback.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeSearchAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealSearchDomainItem;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

public class DomainTradeSearchRefreshCallback extends AliyunListActivity<DomainTradeSearchAdapter>.RefreshCallback<CommonMobileResult<List<DomainDealSearchDomainItem>>> {
    private final DomainTradeSearchActivity activity;

    public DomainTradeSearchRefreshCallback(DomainTradeSearchActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<DomainDealSearchDomainItem>> data) {
        if (data != null) {
            // setList replaces the rows rather than appending; a null data object leaves the list
            // and the count unchanged.
            activity.adapter.setList(data.result);
            activity.showResultList();
            activity.getResultListView().setSelection(0);
            // 累计加载的条数少于10时重新请求列表
            activity.loadedCount += data.result != null ? data.result.size() : 0;
            if(activity.loadedCount < 10 && data.result != null && !data.result.isEmpty()){
                activity.getRefreshResultList();
            }
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<DomainDealSearchDomainItem>> result) {
        // More pages exist only when the first item's nextPage equals "true".
        if (result != null && result.result != null && !result.result.isEmpty() && result.result.get(0) != null && result.result.get(0).nextPage != null && "true".equals(result.result.get(0).nextPage)) {
            return false;
        } else {
            return true;
        }
    }
}
