/*
 * Shows the account's DNS product instances as a paged, pull-to-refresh list and handles the row
 * actions the adapter forwards to it. Refresh requests page 1 from the DescribeDnsProductInstances
 * API and load-more requests the page after the current one. RefreshListCallback and
 * LoadMoreCallback take the responses, fill the adapter and fall back to lastResult when a call
 * fails. Unbinding calls one of two APIs picked by the product's version and refreshes on success.
 * Bind and change open DnsVipBindDomainActivity with request code 10, whose OK result also
 * triggers a refresh. The static accessors let the separate callback classes reach this fragment's
 * fields.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsVersion;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.ChangeDomainOfDnsProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDnsProductInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.UnBindInstanceDomains;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.ChangeDomainOfDnsProductResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;

public class DnsVipListFragment extends AliyunListFragment<DnsVipListAdapter> implements DnsVipListAdapter.OnOperationListener {

    public static final int PAGE_SIZE = 10;
    /**
     * Created lazily by getAdapter and shared with the callbacks through adapterOf.
     */
    public DnsVipListAdapter adapter;
    /**
     * Data from the last refresh call that returned a result, used by both callbacks to repopulate
     * the list after a failure; null until then.
     */
    public DescribeDnsProductInstancesResult lastResult;

    /**
     * Package-level accessors for the callback classes. pageSizeOf and morePageSizeOf return the
     * same value, as do listViewOf and moreListViewOf, and activityOf and unbindActivityOf;
     * onDataLoaded and onLoadCompleteOf both end loading through onLoadComplete.
     */
    public static DnsVipListAdapter adapterOf(DnsVipListFragment fragment) {
        return fragment.adapter;
    }

    public static void onDataLoaded(DnsVipListFragment fragment) {
        fragment.onLoadComplete();
    }

    public static int pageSizeOf(DnsVipListFragment fragment) {
        return fragment.pageSize;
    }

    public static DescribeDnsProductInstancesResult lastResultOf(DnsVipListFragment fragment) {
        return fragment.lastResult;
    }

    public static PullToRefreshListView listViewOf(DnsVipListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void onLoadCompleteOf(DnsVipListFragment fragment) {
        fragment.onLoadComplete();
    }

    public static int morePageSizeOf(DnsVipListFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView moreListViewOf(DnsVipListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static Activity activityOf(DnsVipListFragment fragment) {
        return fragment.hostActivity;
    }

    public static Activity unbindActivityOf(DnsVipListFragment fragment) {
        return fragment.hostActivity;
    }

    /**
     * Sets the empty-list title and description; called from onActivityCreated before the first
     * refresh.
     */
    private void initView() {
        setNoResultsText(getString(R.string.dns_vip_result_empty));
        setNoResultsDescText(getString(R.string.dns_vip_result_desc));
        setBlankPageActivityData(null);
    }

    @Override
    public void initData() {
    }

    @Override
    public DnsVipListAdapter getAdapter() {
        // Built once, bound to the list view, and given this fragment as listener, so the
        // adapter's bind, change and unbind actions land in newBind, updateBind and doRemoveBind.
        if (adapter == null) {
            adapter = new DnsVipListAdapter(hostActivity);
            adapter.setListView(listView);
            adapter.setOnOperationListener(this);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void onContentItemClick(AdapterView parent, View view, int position) {
        // The clicked item is a DnsProduct from the adapter; its instance id opens the detail
        // screen.
        DescribeDnsProductInstancesResult.DnsProduct dnsProduct = (DescribeDnsProductInstancesResult.DnsProduct) parent.getItemAtPosition(position);
        DnsVipDetailActivity.launch(hostActivity, dnsProduct.instanceId);
    }

    @Override
    public void doRemoveBind(final DescribeDnsProductInstancesResult.DnsProduct dnsProduct) {
        // The unbind request is only sent from onEnabled, so it proceeds only if
        // AppUtils.enableUnbinding calls back for this domain.
        AppUtils.enableUnbinding(requireContext(), dnsProduct.domain, new AppUtils.EnabledListener() {
            @Override
            public void onEnabled() {
                if (null != dnsProduct) {
                    // Newer-version instances unbind through UnBindInstanceDomains with a
                    // one-element list holding the product's domain, then show a success toast and
                    // refresh.
                    if (DnsVersion.isNewVersion(dnsProduct.versionCode)) {
                        UnBindInstanceDomains unBindInstanceDomains = new UnBindInstanceDomains();
                        unBindInstanceDomains.setDomainNames(new ArrayList<String>() {{
                            add(dnsProduct.domain);
                        }});
                        unBindInstanceDomains.InstanceId = dnsProduct.instanceId;
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                                unBindInstanceDomains.product(), unBindInstanceDomains.apiName(), null, unBindInstanceDomains.buildJsonParams());
                        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(activityOf(DnsVipListFragment.this), getString(R.string.dns_vip_unbinding)) {
                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                                        super.onSuccess(result);
                                        AliyunUI.showNewToast(getString(R.string.dns_vip_unbind_success), 1);
                                        doRefresh();
                                    }
                                });
                    } else {
                        // Older instances use ChangeDomainOfDnsProduct with only the instance id
                        // set. Success is judged from the response: a non-empty originalDomain
                        // shows the success toast and refreshes, and anything else shows the
                        // failure toast without refreshing.
                        ChangeDomainOfDnsProduct changeDomain = new ChangeDomainOfDnsProduct();
                        changeDomain.InstanceId = dnsProduct.instanceId;
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(changeDomain.product(), changeDomain.apiName(), null, changeDomain.buildJsonParams());
                        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<ChangeDomainOfDnsProductResult>>(unbindActivityOf(DnsVipListFragment.this), getString(R.string.dns_vip_unbinding)) {
                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<ChangeDomainOfDnsProductResult> result) {
                                        super.onSuccess(result);
                                        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.originalDomain)) {
                                            AliyunUI.showNewToast(getString(R.string.dns_vip_unbind_success), 1);
                                            doRefresh();
                                        } else {
                                            AliyunUI.showNewToast(getString(R.string.dns_vip_unbind_fail), 2);
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void newBind(DescribeDnsProductInstancesResult.DnsProduct dnsProduct) {
        // Request code 10 is the one onActivityResult checks, so an OK result from the bind screen
        // refreshes the list.
        DnsVipBindDomainActivity.start(hostActivity, dnsProduct, 10);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Empty-state text is set first, then the first page is loaded.
        initView();
        doRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored. An OK result for request code 10, the code used by
        // newBind and updateBind, reloads from page 1.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 10) {
            doRefresh();
        }
    }

    @Override
    public void requestData() {
        DescribeDnsProductInstances dnsProductInstances = new DescribeDnsProductInstances();
        // Asks for the page after the current one: with current page 2 the request is for page 3,
        // and LoadMoreCallback appends what comes back.
        dnsProductInstances.PageNumber = page.getCurrentPage() + 1L;
        dnsProductInstances.PageSize = pageSize;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(dnsProductInstances.product(),
                dnsProductInstances.apiName(), null, dnsProductInstances.buildJsonParams());
        Mercury.getInstance().fetchData(request, new LoadMoreCallback(this));
    }

    @Override
    public void requestRefreshData() {
        DescribeDnsProductInstances dnsProductInstances = new DescribeDnsProductInstances();
        // Always restarts at page 1; RefreshListCallback replaces the whole list.
        dnsProductInstances.PageNumber = 1L;
        dnsProductInstances.PageSize = pageSize;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(dnsProductInstances.product(),
                dnsProductInstances.apiName(), null, dnsProductInstances.buildJsonParams());
        CommonOneConsoleResult<DescribeDnsProductInstancesResult> result = Mercury.getInstance().fetchData(request, new RefreshListCallback(DnsVipListFragment.this));
        // When fetchData returns a result with data, it is kept in lastResult so a later failed
        // load can show it; a null return leaves the previous value in place.
        if (result != null && result.data != null) {
            lastResult = result.data;
        }
    }

    @Override
    public void updateBind(DescribeDnsProductInstancesResult.DnsProduct dnsProduct) {
        // Changing the domain opens the same bind screen as newBind with the same request code, so
        // both paths refresh the list on an OK result.
        DnsVipBindDomainActivity.start(hostActivity, dnsProduct, 10);
    }
}
