/*
 * Handles the answer to a load-more request for the DNS record list. It appends the returned
 * records to the fragment's adapter and decides from the page size whether more pages may follow.
 * The constructor binds it to the given fragment as the outer instance of the base class.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainRecordsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

/**
 * 加载更多用
 */
public class RecordListMoreCallback extends AliyunListFragment<DnsRecordListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDomainRecordsResult>> {

	public final DnsRecordListFragment fragment;

	public RecordListMoreCallback(DnsRecordListFragment fragment) {
		// Qualified super call: the base is an inner class of AliyunListFragment, so it needs the
		// fragment as its enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void bindAdapterData(CommonOneConsoleResult<DescribeDomainRecordsResult> result) {
		// A null at any level skips the append, but loading is still finished so the list leaves
		// its loading state.
		if (result != null && result.data != null && result.data.domainRecords != null
						&& result.data.domainRecords.record != null) {
			DnsRecordListFragment.adapterOf(fragment).setMoreList(result.data.domainRecords.record);
		}
		DnsRecordListFragment.finishLoadingMore(fragment);
	}

	@Override
	public boolean isLastPage(CommonOneConsoleResult<DescribeDomainRecordsResult> result) {
		// Only a full page means more may exist: with page size 20, 20 records keep paging, while
		// 7 records or a null list end it.
		if (result != null && result.data != null && result.data.domainRecords != null
						&& result.data.domainRecords.record != null
						&& result.data.domainRecords.record.size() == DnsRecordListFragment.pageSizeForMore(fragment)) {
			return false;
		}
		return true;
	}
}
