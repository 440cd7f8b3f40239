/*
 * Handles the response to a follow-up page request for the RAM policy list. It appends the
 * returned policies to the fragment's adapter and records the paging marker for the next request.
 * On error it resets the fragment's list state and ends the pull-to-refresh indicator.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class LoadMorePoliciesCallback extends AliyunListFragment<RamAuthPolicyListAdapter>.GetMoreCallback<CommonOneConsoleResult<ListPoliciesResult>> {

    public final RamAuthPolicyListFragment fragment;

    public LoadMorePoliciesCallback(RamAuthPolicyListFragment ramAuthPolicyListFragment) {
        // The base callback is an inner class of AliyunListFragment, so the fragment must be
        // passed as the enclosing instance through a qualified super call.
        ramAuthPolicyListFragment.super();
        this.fragment = ramAuthPolicyListFragment;
    }

    @Override
    public void onException(HandlerException ex) {
        super.onException(ex);
        RamAuthPolicyListFragment.stopLoadingMore(fragment);
        RamAuthPolicyListFragment.getPullToRefreshView(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListPoliciesResult> data) {
        if (data != null && data.data != null && data.data.policies != null) {
            // setMoreList adds this page to the policies already in the adapter, unlike setList in
            // the refresh callback.
            RamAuthPolicyListFragment.adapterOf(fragment).setMoreList(data.data.policies.policy);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListPoliciesResult> data) {
        if (data != null
                && data.data != null
                && data.data.isTruncated != null
                && data.data.isTruncated == true) {
            // Only an explicit TRUE isTruncated keeps paging; a null or false flag clears the
            // marker and reports the last page.
            RamAuthPolicyListFragment.setMarker(fragment, data.data.marker);
            return false;
        }
        RamAuthPolicyListFragment.setMarker(fragment, null);
        return true;
    }
}
