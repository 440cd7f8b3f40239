/*
 * Handles a load-more answer for the record log list. It appends the returned log rows to the
 * fragment's adapter, finishes loading in every case, and treats any page shorter than the page
 * size as the last one.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.DnsDomainLogAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeRecordLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

/**
 * 用于加载更多
 */
public class ResolvingLogMoreCallback extends AliyunListFragment<DnsDomainLogAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeRecordLogsResult>> {

	public final DnsResolvingLogFragment fragment;

	public ResolvingLogMoreCallback(DnsResolvingLogFragment fragment) {
		// Qualified super call: the base is an inner class of AliyunListFragment, so the fragment
		// is passed as its enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void bindAdapterData(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
		// A null at any level skips the append, but finishLoadingMore still runs below, so the
		// loading state always ends.
		if (result != null && result.data != null && result.data.recordLogs != null
						&& result.data.recordLogs.recordLog != null) {
			DnsResolvingLogFragment.adapterOf(fragment).setMoreList(result.data.recordLogs.recordLog);
		}
		DnsResolvingLogFragment.finishLoadingMore(fragment);
	}

	@Override
	public boolean isLastPage(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
		// Only a full page keeps paging: with page size 20, 20 rows allow another load, while 12
		// rows or a null list stop it.
		if (result != null && result.data != null && result.data.recordLogs != null
						&& result.data.recordLogs.recordLog != null
						&& result.data.recordLogs.recordLog.size() == DnsResolvingLogFragment.pageSizeForMore(fragment)) {
			return false;
		}
		return true;
	}
}
