/*
 * Load-more callback for domain log search: it appends each further page of logs to the shared
 * adapter and marks the last page when fewer than pageSize logs arrive.
 */
package com.alibaba.aliyun.biz.products.base.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class DomainLogGetMoreCallback extends AliyunListActivity<CommonSearchAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDomainLogsResult>> {
    private final CommonSearchActivity searchActivity;

    public DomainLogGetMoreCallback(CommonSearchActivity commonSearchActivity) {
        // Binds this inner-class callback to the activity instance.
        commonSearchActivity.super();
        this.searchActivity = commonSearchActivity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        // With pageSize 10, 10 logs means more may follow; fewer, or any null along the path, ends
        // paging.
        if (result != null &&
                result.data != null &&
                result.data.domainLogs != null &&
                result.data.domainLogs.domainLog != null &&
                result.data.domainLogs.domainLog.size() == CommonSearchActivity.getDomainLogMorePageSize(searchActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        // Logs are appended; a null response adds nothing, but results are still shown below.
        if (result != null && result.data != null && result.data.domainLogs != null && result.data.domainLogs.domainLog != null) {
            CommonSearchActivity.getSearchAdapter(searchActivity).setMoreList(result.data.domainLogs.domainLog);
        }
        searchActivity.showResult();
    }
}
