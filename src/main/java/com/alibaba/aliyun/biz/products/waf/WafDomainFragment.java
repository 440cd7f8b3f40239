/*
 * Lists the domains of one WAF instance, with pull-to-refresh and paging. The host calls
 * showDomainList with a region and an instance spec. requestRefreshData then loads page 1 through
 * ListRefreshCallback and hands the spec to the adapter for per-row lookups, while requestData
 * loads later pages through ListMoreCallback. The static accessors let those callbacks reach the
 * adapter, the list view and the page size. Until both the spec and the region are set, both load
 * methods return without fetching.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeDomainBasicConfigs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

public class WafDomainFragment extends AliyunListFragment<WafDomainAdapter> {
    public WafDomainAdapter adapter;
    /**
     * Instance spec set by showDomainList and shared with the adapter, which reads its instanceId
     * and region.
     */
    public DescribeInstanceSpecInfoResult specInfo;
    public String region;

    // Accessors used by the list callbacks
    public static WafDomainAdapter adapterOf(WafDomainFragment fragment) {
        return fragment.adapter;
    }

    public static int pageSizeForRefresh(WafDomainFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView refreshListView(WafDomainFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static int pageSizeForMore(WafDomainFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView moreListView(WafDomainFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    @Override
    public WafDomainAdapter getAdapter() {
        if (adapter == null) {
            adapter = new WafDomainAdapter(getActivity());
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // Click positions are one ahead of the adapter list, so position 1 selects index 0.
        WafDomainInfoWrapper wrapper = adapter.getList().get(position - 1);
        WafDomainDetailActivity.launch(hostActivity, wrapper);
        TrackUtils.count("WAF_Con", "DomainDetail");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waf_domain_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNoResultsText("还没有接入任何域名，请使用PC控制台进行域名接入");
        // Covers the case where showDomainList ran before the fragment was added: its refresh was
        // skipped there and happens here instead.
        if (specInfo != null && !TextUtils.isEmpty(region)) {
            doRefresh();
        }
    }

    @Override
    public void requestData() {
        if (specInfo == null || TextUtils.isEmpty(region)) {
            return;
        }
        final DescribeDomainBasicConfigs request = new DescribeDomainBasicConfigs();
        request.instanceId = specInfo.instanceId;
        // The next page number is one past the current page kept by the base class, so after page
        // 1 this asks for page 2.
        request.pageNumber = (page.getCurrentPage() + 1);
        request.pageSize = pageSize;

        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(),
                WafCommonConst.getEndPointNew(region),
                request.buildJsonParams());
        Mercury.getInstance().fetchData(commonRequest, Conditions.make(true, true, true), new ListMoreCallback(this));
    }

    public void showDomainList(String region, DescribeInstanceSpecInfoResult specInfo) {
        this.specInfo = specInfo;
        this.region = region;
        // Before the fragment is added, only the values are kept, and onActivityCreated starts the
        // refresh later.
        if (isAdded()) {
            doRefresh();
        }
    }

    @Override
    public void requestRefreshData() {
        if (specInfo == null || TextUtils.isEmpty(region)) {
            return;
        }
        // The region is written onto specInfo because the adapter builds the endpoint for per-row
        // requests from specInfo.region; rows drawn before this would have no region to use.
        specInfo.region = region;
        adapter.setRegion(specInfo);

        final DescribeDomainBasicConfigs request = new DescribeDomainBasicConfigs();
        request.instanceId = specInfo.instanceId;
        // A refresh always restarts at page 1, and ListRefreshCallback replaces the list rather
        // than extending it.
        request.pageNumber = 1;
        request.pageSize = pageSize;
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(),
                WafCommonConst.getEndPointNew(region),
                request.buildJsonParams());
        Mercury.getInstance().fetchData(commonRequest, Conditions.make(true, true, true), new ListRefreshCallback(this));

    }


}
