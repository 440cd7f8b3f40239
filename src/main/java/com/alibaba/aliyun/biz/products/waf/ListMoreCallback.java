/*
 * Handles each follow-up page response requested by WafDomainFragment.requestData. It gives the
 * returned domain configs to the fragment's adapter as wrappers and decides whether more pages may
 * exist. When the request fails, it stops the pull-to-refresh indicator.
 */
package com.alibaba.aliyun.biz.products.waf;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainBasicConfigsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class ListMoreCallback extends AliyunListFragment<WafDomainAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDomainBasicConfigsResult>> {

    public final WafDomainFragment owner;

    public ListMoreCallback(WafDomainFragment fragment) {
        // The base type is an inner class of AliyunListFragment, so the enclosing fragment
        // instance has to be supplied through this qualified super call.
        fragment.super();
        this.owner = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        WafDomainFragment.moreListView(owner).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> object) {
        if (object != null && object.data != null) {
            WafDomainFragment.adapterOf(owner).setMoreList(WafDomainInfoWrapper.buildWrapper(object.data.domainConfigs));
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainBasicConfigsResult> object) {
        boolean isLastPage = true;
        // A full page means more may follow: with a page size of 20, 20 returned configs keep
        // paging open, while 7 configs, none or a null result end it.
        if (object != null && object.data != null && object.data.domainConfigs != null
                && object.data.domainConfigs.size() >= WafDomainFragment.pageSizeForMore(owner)) {
            isLastPage = false;
        }
        return isLastPage;
    }
}
