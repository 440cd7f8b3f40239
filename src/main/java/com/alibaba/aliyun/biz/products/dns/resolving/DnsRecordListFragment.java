/*
 * Shows the paged list of DNS records for one domain and lets the user open a record or add a new
 * one. When the activity is created, the fragment reads the domain from the host intent,
 * subscribes to a record-sync bus event and asks for the domain info. That call starts the first
 * refresh whether it succeeds or fails, so the record-line map in DnsConsts is filled before the
 * list loads whenever the server sends it. RecordListRefreshCallback and RecordListMoreCallback
 * handle the answers to refreshes and page loads. They reach this fragment's adapter, page size
 * and load state through the static accessors.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.dns.DnsConsts;
import com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainRecords;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomainResolvable;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResolvableResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

public class DnsRecordListFragment extends AliyunListFragment<DnsRecordListAdapter> implements View.OnClickListener {
	/**
	 * This is compared with the result code, not the request code, so onActivityResult refreshes
	 * only when the returning screen sets exactly this value as its result.
	 */
	public static final int MODIFY_RECORD = 9008;
	public DnsRecordListAdapter adapter;
	public String domainName;
	public String vcode;

	public TextView actionView;
	public TextView noResultsDesc;

	public DnsRecordListFragment() {
		super();
		setFragmentName(DnsRecordListFragment.class.getSimpleName());
	}

	/**
	 * Static accessors let the separate callback classes reach a given fragment's adapter, page
	 * size, domain and load-finish hooks; finishRefresh and finishLoadingMore both end in
	 * onLoadComplete.
	 */
	public static DnsRecordListAdapter adapterOf(DnsRecordListFragment fragment) {
		return fragment.adapter;
	}

	public static void finishRefresh(DnsRecordListFragment fragment) {
		fragment.onLoadComplete();
	}

	/**
	 * Assumes onCreateView has already run, because showEmptyState touches the views found there.
	 */
	public static void showEmptyStateOf(DnsRecordListFragment fragment) {
		fragment.showEmptyState();
	}

	public static int pageSizeOf(DnsRecordListFragment fragment) {
		return fragment.pageSize;
	}

	public static void finishLoadingMore(DnsRecordListFragment fragment) {
		fragment.onLoadComplete();
	}

	public static int pageSizeForMore(DnsRecordListFragment fragment) {
		return fragment.pageSize;
	}

	public static String domainNameOf(DnsRecordListFragment fragment) {
		return fragment.domainName;
	}

	/**
	 * 注册解析列表同步事件，收到后重新获取解析列表
	 */
	private void registerSyncReceiver() {
		// Registered under this class's name; onDestroyView unregisters with the same name, so the
		// tag must match in both places.
		Bus.getInstance().regist(hostActivity, "DNS_RECORD_SYNC",
						new Receiver(DnsRecordListFragment.class.getName()) {
							@Override
							public void onReceiver(Map<String, Object> bizParams, Bundle extras) {
								doRefresh();
							}

						}
		);
	}

	/**
	 * Fills domainName before fetchDomainInfo builds its request. The extras come from the host
	 * activity's intent, so a missing "domain_" extra leaves domainName null for every request.
	 */
	private void readIntentArgs() {
		domainName = hostActivity.getIntent().getStringExtra("domain_");
		vcode = hostActivity.getIntent().getStringExtra("vcode_");
		setNoResultsDescText("该域名还未设置任何解析");
	}

	@Override
	public void onContentItemClick(AdapterView<?> parent, View view, int position) {
		DnsRecordType dnsRecordType = (DnsRecordType) parent.getItemAtPosition(position);
		// Opens the tapped record's detail screen for a result; a save there comes back through
		// onActivityResult.
		DnsRecordDetailActivity.launchForResult(getActivity(), 2, dnsRecordType, 1);
		TrackUtils.count("DNS_Con", "DNSDetail");
	}

	@Override
	public void initData() {

	}

	/**
	 * Created once and then reused; listView must already exist on the first call because the
	 * adapter is bound to it.
	 */
	@Override
	public DnsRecordListAdapter getAdapter() {
		if (adapter == null) {
			adapter = new DnsRecordListAdapter(hostActivity);
			adapter.setListView(listView);
		}
		return adapter;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_domain_resolving_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: the domain is read first because every request needs it, then the
		// receiver is registered, then the domain-info fetch that ends in the first refresh.
		readIntentArgs();
		registerSyncReceiver();
		fetchDomainInfo();
	}

	/**
	 * Fetched mainly for the record lines; both callbacks end in doRefresh, so the list still
	 * loads when this call fails.
	 */
	public final void fetchDomainInfo() {
		DescribeDomainInfo req = new DescribeDomainInfo();
		req.domainName = domainName;
		req.needDetailAttributes = true;
		CommonOneConsoleRequest mReq = new CommonOneConsoleRequest(req.product(), req.apiName(), null, req.buildJsonParams());
		Mercury.getInstance().fetchData(mReq, Conditions.make(true, true, true),
						new DefaultCallback<CommonOneConsoleResult<DescribeDomainInfoResult>>(hostActivity, null, getString(R.string.msg_loading)) {
							@Override
							public void onSuccess(CommonOneConsoleResult<DescribeDomainInfoResult> result) {
								super.onSuccess(result);
								// Either level may be absent; DnsConsts is only updated when a
								// line list is present.
								if (result.data.recordLines != null && result.data.recordLines.recordLine != null) { // 初始化dns解析线路集合
									DnsConsts.initDnsRecordLineMap(result.data.recordLines.recordLine);
								}
								doRefresh();
							}

							@Override
							public void onException(HandlerException ex) {
								super.onException(ex);
								doRefresh();
							}
						});
	}

	/**
	 * Makes the add-record action and the no-records text visible together.
	 */
	public final void showEmptyState() {
		actionView.setVisibility(View.VISIBLE);
		noResultsDesc.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, a detail screen that finishes with result code 9008 triggers a refresh
		// whatever the request code was; any other result code is ignored.
		if (resultCode == MODIFY_RECORD) {
			doRefresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionText) {
			String ref = hostActivity.getIntent().getStringExtra("ref");
			// The domain is first checked as resolvable only when the screen was opened with ref
			// "DOMAIN"; any other or missing ref opens the add screen directly.
			if (null != ref && ref.equals("DOMAIN")) {
				Mercury.getInstance().fetchData(new CheckDomainResolvable(domainName),
								new DefaultCallback<CommonMobileResult<CheckDomainResolvableResult>>(hostActivity, "", getString(R.string.waiting)) {
									@Override
									public void onSuccess(CommonMobileResult<CheckDomainResolvableResult> result) {
										super.onSuccess(result);
										// A null answer or null payload shows the generic
										// unresolvable toast. A payload saying the domain is not
										// resolvable shows the server's reason, or nothing if that
										// reason is empty.
										if (result != null && result.result != null) {
											if (result.result.resolvable) {
												DnsRecordDetailActivity.launch(DnsRecordListFragment.this.getActivity(), 0, domainNameOf(DnsRecordListFragment.this));
												TrackUtils.count("DNS_Con", "AddDNS");
											} else {
												if (!TextUtils.isEmpty(result.result.reason))
													AliyunUI.showNewToast(result.result.reason, 2, 0);
											}
										} else {
											AliyunUI.showNewToast(DnsRecordListFragment.this.getString(R.string.dns_add_record_unresolvable), 2, 0);
										}
									}
								});
			} else {
				DnsRecordDetailActivity.launch(getActivity(), 0, domainName);
				TrackUtils.count("DNS_Con", "AddDNS");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		actionView = (TextView) view.findViewById(R.id.actionText);
		// The action view serves as the add-record button and is made visible by showEmptyState.
		actionView.setText("添加解析");
		actionView.setOnClickListener(this);
		noResultsDesc = (TextView) view.findViewById(R.id.no_results_desc);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the bus receiver registered in onActivityCreated, so sync events stop triggering
		// refreshes once the view is gone.
		Bus.getInstance().unregist(hostActivity, DnsRecordListFragment.class.getName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void requestData() {
		DescribeDomainRecords request = new DescribeDomainRecords();
		request.DomainName = domainName;
		// Asks for the page after the current one; for example, current page 2 requests page 3
		// with the same page size.
		request.PageNumber = page.getCurrentPage() + 1;
		request.PageSize = pageSize;
		CommonOneConsoleRequest mRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
		Mercury.getInstance().fetchData(mRequest, Conditions.make(true, true, true),
						new RecordListMoreCallback(this));
	}

	@Override
	public void requestRefreshData() {
		DescribeDomainRecords request = new DescribeDomainRecords();
		request.DomainName = domainName;
		// A refresh always restarts at page 1, and RecordListRefreshCallback replaces the list
		// with its answer.
		request.PageNumber = 1l;
		request.PageSize = pageSize;
		CommonOneConsoleRequest mRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
		Mercury.getInstance().fetchData(mRequest, Conditions.make(true, true, true),
						new RecordListRefreshCallback(this));
	}

}
