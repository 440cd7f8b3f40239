/*
 * Shows DNS domain operation logs as a paged list of ten per page, with no group filter.
 * onActivityCreated starts a refresh. requestRefreshData asks for page 1 and
 * DnsDomainLogRefreshCallback replaces the list, while requestData asks for the next page and
 * DnsDomainLogMoreCallback appends it. The callbacks reach the adapter, page size and
 * load-complete hook through the static accessors below.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainLogs;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

public class DnsDomainLogFragment extends AliyunListFragment<DnsDomainLogAdapter> {

    /**
     * Created lazily by getAdapter, always in DOMAIN_LOG mode.
     */
    public DnsDomainLogAdapter logAdapter;

    // Accessors used by the request callbacks
    public static DnsDomainLogAdapter getLogAdapter(DnsDomainLogFragment fragment) {
        return fragment.logAdapter;
    }

    public static void finishRefreshLog(DnsDomainLogFragment fragment) {
        fragment.onLoadComplete();
    }

    /**
     * getPageSize3 and getPageSizeForMore return the same pageSize. The refresh callback uses the
     * first and the load-more callback uses the second.
     */
    public static int getPageSize3(DnsDomainLogFragment fragment) {
        return fragment.pageSize;
    }

    public static void finishLoadMoreLog(DnsDomainLogFragment fragment) {
        fragment.onLoadComplete();
    }

    public static int getPageSizeForMore(DnsDomainLogFragment fragment) {
        return fragment.pageSize;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public DnsDomainLogAdapter getAdapter() {
        if (logAdapter == null) {
            logAdapter = new DnsDomainLogAdapter(hostActivity, DnsDomainLogAdapter.DOMAIN_LOG);
            logAdapter.setListView(listView);
        }

        return logAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        doRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks also compare each page against this size of 10 to decide whether more
        // pages remain.
        pageSize = 10;
    }

    @Override
    public void requestData() {
        final DescribeDomainLogs request = new DescribeDomainLogs();
        // Asks for the page after the current one, for example page 3 when page 2 is shown.
        request.PageNumber = page.getCurrentPage() + 1;
        request.PageSize = pageSize;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                request.product(), request.apiName(), null, request.buildJsonParams());

        Mercury.getInstance().fetchData(oneConsoleRequest,
                Conditions.make(false, false, false), new DnsDomainLogMoreCallback(this));
    }

    @Override
    public void requestRefreshData() {

        final DescribeDomainLogs request = new DescribeDomainLogs();
        // A refresh always restarts from page 1.
        request.PageNumber = 1;
        request.PageSize = pageSize;

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                request.product(), request.apiName(), null, request.buildJsonParams());

        Mercury.getInstance().fetchData(oneConsoleRequest,
                Conditions.make(false, false, false), new DnsDomainLogRefreshCallback(this));

    }

    private void initView() {

    }


}
