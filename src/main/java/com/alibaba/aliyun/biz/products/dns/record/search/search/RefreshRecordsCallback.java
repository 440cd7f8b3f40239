/*
 * Handles a page-1 refresh response for DnsSearchActivity. It marks the last page when any part of
 * the response path is null or the returned record count differs from the activity's page size,
 * replaces the adapter's list with the returned records, and then shows the result layout even
 * when there was no data.
 */
package com.alibaba.aliyun.biz.products.dns.record.search.search;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsRecordListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainRecordsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class RefreshRecordsCallback
        extends AliyunListActivity<DnsRecordListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDomainRecordsResult>> {

    //持有activity的引用
    private final DnsSearchActivity activity;

    public RefreshRecordsCallback(DnsSearchActivity activity) {
        // The qualified super call binds this inner-class callback to the given activity instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainRecordsResult> event) {
        // For example, with a page size of 20, exactly 20 records means more pages may follow,
        // while 0 or 7 records means this is the last page.
        return (event == null
                || event.data == null
                || event.data.domainRecords == null
                || event.data.domainRecords.record == null
                || event.data.domainRecords.record.size() != DnsSearchActivity.getRefreshPageSize(activity));
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainRecordsResult> event) {
        if (event != null
                && event.data != null
                && event.data.domainRecords != null
                && event.data.domainRecords.record != null) {
            // setList replaces the records shown earlier, so a new keyword's results never mix
            // with the previous search's results.
            DnsSearchActivity.getRecordAdapter(activity).setList(
                    event.data.domainRecords.record);
        }

        // 展示结果布局
        DnsSearchActivity.showRefreshResult(activity);
    }

}
