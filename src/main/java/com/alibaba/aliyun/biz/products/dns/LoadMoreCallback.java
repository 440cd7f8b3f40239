/*
 * Handles load-more responses for DnsVipListFragment. It appends the returned products and ends
 * the loading state, and it reports the last page whenever the response holds anything other than
 * exactly a full page.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class LoadMoreCallback extends AliyunListFragment<DnsVipListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDnsProductInstancesResult>> {

    public final DnsVipListFragment fragment;

    public LoadMoreCallback(DnsVipListFragment fragment) {
        // Qualified superclass constructor call, needed because GetMoreCallback is an inner class
        // of AliyunListFragment and must be bound to this fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        if (DnsVipListFragment.adapterOf(fragment).getCount() == 0
                && DnsVipListFragment.lastResultOf(fragment) != null && DnsVipListFragment.lastResultOf(fragment).dnsProducts != null) {
            // On failure, an empty adapter list is filled from lastResult's products, which only a
            // refresh sets; pages already loaded are kept as they are. The pull indicator stops
            // afterwards.
            DnsVipListFragment.adapterOf(fragment).setList(DnsVipListFragment.lastResultOf(fragment).dnsProducts.dnsProduct);
        }
        DnsVipListFragment.moreListViewOf(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDnsProductInstancesResult> result) {
        // Products are appended with setMoreList; a response without them adds nothing but still
        // ends loading.
        if (result != null && result.data != null && result.data.dnsProducts != null) {
            DnsVipListFragment.adapterOf(fragment).setMoreList(result.data.dnsProducts.dnsProduct);
        }

        DnsVipListFragment.onLoadCompleteOf(fragment);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDnsProductInstancesResult> result) {
        // Another page is assumed only when exactly a full page arrived. With page size 10, 10
        // items means more may follow, while 7 items or no product list marks the end.
        if (result != null && result.data != null && result.data.dnsProducts != null && result.data.dnsProducts.dnsProduct != null && result.data.dnsProducts.dnsProduct.size() == DnsVipListFragment.morePageSizeOf(fragment)) {
            return false;
        }
        return true;
    }
}
