/*
 * Handles refresh responses for DnsVipListFragment. The adapter's list is replaced with the first
 * page, and on failure it is reset to the products cached in lastResult before the pull indicator
 * stops.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class RefreshListCallback extends AliyunListFragment<DnsVipListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDnsProductInstancesResult>> {


    public final DnsVipListFragment fragment;

    public RefreshListCallback(DnsVipListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        // Unlike the load-more fallback, this applies even when the adapter already has rows,
        // replacing them with the cached list.
        if (DnsVipListFragment.lastResultOf(fragment) != null && DnsVipListFragment.lastResultOf(fragment).dnsProducts != null) {
            DnsVipListFragment.adapterOf(fragment).setList(DnsVipListFragment.lastResultOf(fragment).dnsProducts.dnsProduct);
        }
        DnsVipListFragment.listViewOf(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDnsProductInstancesResult> result) {
        if (result != null && result.data != null && result.data.dnsProducts != null) {
            // setList replaces the rows; a response without products leaves the current list and
            // still ends loading.
            DnsVipListFragment.adapterOf(fragment).setList(result.data.dnsProducts.dnsProduct);
        }
        DnsVipListFragment.onDataLoaded(fragment);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDnsProductInstancesResult> result) {
        // Same rule as loading more: exactly a full page, such as 10 of 10, means more pages may
        // exist, and anything else ends paging.
        if (result != null && result.data != null && result.data.dnsProducts != null && result.data.dnsProducts.dnsProduct != null && result.data.dnsProducts.dnsProduct.size() == DnsVipListFragment.pageSizeOf(fragment)) {
            return false;
        }
        return true;
    }
}
