/*
 * Refresh callback for record log search: it replaces the adapter's list with the first page of
 * records and uses the page size to decide whether more pages follow.
 */
package com.alibaba.aliyun.biz.products.base.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeRecordLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class RecordLogRefreshCallback extends AliyunListActivity<CommonSearchAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeRecordLogsResult>> {
    private final CommonSearchActivity searchActivity;

    public RecordLogRefreshCallback(CommonSearchActivity commonSearchActivity) {
        // Binds this inner-class callback to the activity instance.
        commonSearchActivity.super();
        this.searchActivity = commonSearchActivity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
        // Only a page of exactly pageSize records means more may follow.
        if (result != null
                && result.data != null
                && result.data.recordLogs != null
                && result.data.recordLogs.recordLog != null
                && result.data.recordLogs.recordLog.size() == CommonSearchActivity.getRecordLogPageSize(searchActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
        // The list is replaced only when records arrived; otherwise the adapter keeps its previous
        // rows.
        if (result != null && result.data != null && result.data.recordLogs != null && result.data.recordLogs.recordLog != null) {
            CommonSearchActivity.getSearchAdapter(searchActivity).setList(result.data.recordLogs.recordLog);
        }
        searchActivity.showResult();
    }
}
