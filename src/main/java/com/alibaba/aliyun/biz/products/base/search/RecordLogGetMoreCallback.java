/*
 * Load-more callback for record log search: it appends each further page of records to the shared
 * adapter and ends paging when fewer than pageSize records arrive.
 */
package com.alibaba.aliyun.biz.products.base.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeRecordLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class RecordLogGetMoreCallback extends AliyunListActivity<CommonSearchAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeRecordLogsResult>> {
    private final CommonSearchActivity searchActivity;

    public RecordLogGetMoreCallback(CommonSearchActivity commonSearchActivity) {
        // Binds this inner-class callback to the activity instance.
        commonSearchActivity.super();
        this.searchActivity = commonSearchActivity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
        // With pageSize 10, exactly 10 records keeps paging open; fewer, or a null anywhere along
        // the path, marks the last page.
        if (result != null &&
                result.data != null &&
                result.data.recordLogs != null &&
                result.data.recordLogs.recordLog != null &&
                result.data.recordLogs.recordLog.size() == CommonSearchActivity.getRecordLogMorePageSize(searchActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
        // Records are appended; a null response adds nothing, but results are still shown.
        if (result != null && result.data != null && result.data.recordLogs != null && result.data.recordLogs.recordLog != null) {
            CommonSearchActivity.getSearchAdapter(searchActivity).setMoreList(result.data.recordLogs.recordLog);
        }
        searchActivity.showResult();
    }
}
