/*
 * Handles a refresh answer for the record log list. It replaces the adapter's rows with page 1,
 * finishes refreshing, and allows load-more only after a full page.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.DnsDomainLogAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeRecordLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

/**
 * 用于刷新数据
 */
public class ResolvingLogRefreshCallback extends AliyunListFragment<DnsDomainLogAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeRecordLogsResult>> {

	public final DnsResolvingLogFragment fragment;

	public ResolvingLogRefreshCallback(DnsResolvingLogFragment fragment) {
		// Qualified super call: the base is an inner class of AliyunListFragment, so the fragment
		// becomes its enclosing instance.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void bindAdapterData(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
		// A null at any level leaves the adapter's rows as they were and shows no empty state, but
		// the refresh is finished either way.
		if (result != null && result.data != null && result.data.recordLogs != null
						&& result.data.recordLogs.recordLog != null) {
			DnsResolvingLogFragment.adapterOf(fragment).setList(result.data.recordLogs.recordLog);
		}
		DnsResolvingLogFragment.finishRefresh(fragment);
	}

	@Override
	public boolean isLastPage(CommonOneConsoleResult<DescribeRecordLogsResult> result) {
		// For example, with page size 20, a first page of 20 rows allows load-more, while 5 rows
		// or a null list mark it as the last page.
		if (result != null && result.data != null && result.data.recordLogs != null
						&& result.data.recordLogs.recordLog != null
						&& result.data.recordLogs.recordLog.size() == DnsResolvingLogFragment.pageSizeOf(fragment)) {
			return false;
		}
		return true;
	}
}
