/*
 * Handles the answer to a refresh of the DNS record list. It replaces the adapter's records with
 * page 1 or shows the empty state, and judges from the page's size whether load-more may follow.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainRecordsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

/**
 * 刷新数据
 */
public class RecordListRefreshCallback extends AliyunListFragment<DnsRecordListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDomainRecordsResult>> {

	public final DnsRecordListFragment fragment;

	public RecordListRefreshCallback(DnsRecordListFragment fragment) {
		// Qualified super call: the base is an inner class of AliyunListFragment, so the given
		// fragment becomes its enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void bindAdapterData(CommonOneConsoleResult<DescribeDomainRecordsResult> result) {
		// When records are present, the list is replaced and loading is finished; a null at any
		// level shows the add-record action and the no-records text instead. An empty but non-null
		// list takes the first branch.
		if (result != null && result.data != null && result.data.domainRecords != null
						&& result.data.domainRecords.record != null) {
			DnsRecordListFragment.adapterOf(fragment).setList(result.data.domainRecords.record);
			DnsRecordListFragment.finishRefresh(fragment);
		} else {
			DnsRecordListFragment.showEmptyStateOf(fragment);
		}
	}

	@Override
	public boolean isLastPage(CommonOneConsoleResult<DescribeDomainRecordsResult> result) {
		// Uses the same full-page rule as load-more: 20 records with page size 20 allow another
		// page, while fewer or none end paging.
		if (result != null && result.data != null && result.data.domainRecords != null
						&& result.data.domainRecords.record != null
						&& result.data.domainRecords.record.size() == DnsRecordListFragment.pageSizeOf(fragment)) {
			return false;
		}
		return true;
	}
}
