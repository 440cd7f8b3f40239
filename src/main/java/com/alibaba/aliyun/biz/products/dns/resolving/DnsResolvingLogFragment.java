/*
 * Shows the paged change log of one domain's DNS records. The domain comes from the fragment
 * arguments in onCreate, and the first refresh starts in onActivityCreated. Refreshes ask for page
 * 1 and later loads ask for the page after the current one. ResolvingLogRefreshCallback and
 * ResolvingLogMoreCallback handle the answers through the static accessors.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.biz.products.dns.DnsDomainLogAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeRecordLogs;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

public class DnsResolvingLogFragment extends AliyunListFragment<DnsDomainLogAdapter> {
	public DnsDomainLogAdapter adapter;
	public String domainName;

	/**
	 * These accessors let the callback classes reach the adapter, the page size and
	 * onLoadComplete.
	 */
	public static DnsDomainLogAdapter adapterOf(DnsResolvingLogFragment fragment) {
		return fragment.adapter;
	}

	public static void finishRefresh(DnsResolvingLogFragment fragment) {
		fragment.onLoadComplete();
	}

	public static int pageSizeOf(DnsResolvingLogFragment fragment) {
		return fragment.pageSize;
	}

	public static void finishLoadingMore(DnsResolvingLogFragment fragment) {
		fragment.onLoadComplete();
	}

	public static int pageSizeForMore(DnsResolvingLogFragment fragment) {
		return fragment.pageSize;
	}

	@Override
	public void onContentItemClick(AdapterView<?> parent, View view, int position) {
		// Log rows have no detail screen, so taps do nothing.
		return;
	}

	@Override
	public void initData() {
	}

	@Override
	public DnsDomainLogAdapter getAdapter() {
		if (adapter == null) {
			// Created once and bound to listView, which must exist on the first call.
			adapter = new DnsDomainLogAdapter(hostActivity, "domainRecordLog");
			adapter.setListView(listView);
		}
		return adapter;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be given arguments holding "domain_" before onCreate; with no
		// arguments at all, this line throws.
		domainName = getArguments().getString("domain_");
	}

	@Override
	public void requestData() {
		DescribeRecordLogs request = new DescribeRecordLogs();
		request.DomainName = domainName;
		// For example, current page 1 requests page 2.
		request.pageNumber = page.getCurrentPage() + 1;
		request.pageSize = pageSize;
		CommonOneConsoleRequest mRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
		Mercury.getInstance().fetchData(mRequest, Conditions.make(false, false, false), new ResolvingLogMoreCallback(this));
	}

	@Override
	public void requestRefreshData() {
		DescribeRecordLogs request = new DescribeRecordLogs();
		request.DomainName = domainName;
		// A refresh always restarts at page 1.
		request.pageNumber = 1;
		request.pageSize = pageSize;
		CommonOneConsoleRequest mRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
		Mercury.getInstance().fetchData(mRequest, Conditions.make(false, false, false), new ResolvingLogRefreshCallback(this));
	}
}
