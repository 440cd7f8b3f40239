/*
 * Handles the first-page response requested by WafDomainFragment.requestRefreshData. It replaces
 * the adapter's list with wrappers for the returned domain configs and reports whether more pages
 * follow. When the request fails, it stops the pull-to-refresh indicator.
 */
package com.alibaba.aliyun.biz.products.waf;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainBasicConfigsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class ListRefreshCallback extends AliyunListFragment<WafDomainAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDomainBasicConfigsResult>> {

    public final WafDomainFragment owner;

    public ListRefreshCallback(WafDomainFragment fragment) {
        fragment.super();
        this.owner = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        WafDomainFragment.refreshListView(owner).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> object) {
        if (object != null && object.data != null) {
            WafDomainFragment.adapterOf(owner).setList(WafDomainInfoWrapper.buildWrapper(object.data.domainConfigs));
        } else {
            // A missing result still replaces the list, with an empty one, so rows from an earlier
            // load do not stay on screen.
            WafDomainFragment.adapterOf(owner).setList(new ArrayList<WafDomainInfoWrapper>());
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> object) {
        boolean isLastPage = true;
        // Same rule as for follow-up pages: only a response holding at least pageSize configs
        // keeps paging open, so 15 configs against a page size of 20 ends it.
        if (object != null && object.data != null && object.data.domainConfigs != null
                && object.data.domainConfigs.size() >= WafDomainFragment.pageSizeForRefresh(owner)) {
            isLastPage = false;
        }
        return isLastPage;
    }
}
