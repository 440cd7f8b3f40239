/*
 * Refresh callback for domain log search: it replaces the adapter's list with the first page of
 * logs and decides from the page size whether more pages follow.
 */
package com.alibaba.aliyun.biz.products.base.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class DomainLogRefreshCallback extends AliyunListActivity<CommonSearchAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDomainLogsResult>> {
    private final CommonSearchActivity searchActivity;

    public DomainLogRefreshCallback(CommonSearchActivity commonSearchActivity) {
        // Binds this inner-class callback to the activity instance.
        commonSearchActivity.super();
        this.searchActivity = commonSearchActivity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        // Only a full first page of pageSize logs keeps paging open.
        if (result != null
                && result.data != null
                && result.data.domainLogs != null
                && result.data.domainLogs.domainLog != null
                && result.data.domainLogs.domainLog.size() == CommonSearchActivity.getDomainLogPageSize(searchActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        // Replaces the list only when logs arrived; a null response leaves the adapter's previous
        // list in place.
        if (result != null
                && result.data != null
                && result.data.domainLogs != null
                && result.data.domainLogs.domainLog != null) {
            CommonSearchActivity.getSearchAdapter(searchActivity).setList(result.data.domainLogs.domainLog);
        }
        // Results are shown on every outcome.
        searchActivity.showResult();
    }
}
