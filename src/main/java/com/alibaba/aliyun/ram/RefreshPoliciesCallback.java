/*
 * Handles the first-page response for the RAM policy list. It replaces the adapter contents, logs
 * a successful refresh and records or clears the paging marker for later load-more requests. On
 * error it resets the fragment's list state and ends the pull-to-refresh indicator.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class RefreshPoliciesCallback extends AliyunListFragment<RamAuthPolicyListAdapter>.RefreshCallback<CommonOneConsoleResult<ListPoliciesResult>> {

    public final RamAuthPolicyListFragment fragment;

    public RefreshPoliciesCallback(RamAuthPolicyListFragment ramAuthPolicyListFragment) {
        // The fragment is the enclosing instance required by the inner RefreshCallback base class.
        ramAuthPolicyListFragment.super();
        this.fragment = ramAuthPolicyListFragment;
    }

    @Override
    public void onException(HandlerException ex) {
        super.onException(ex);
        RamAuthPolicyListFragment.initList(fragment);
        RamAuthPolicyListFragment.getRefreshListView(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListPoliciesResult> data) {
        if (data != null && data.data != null && data.data.policies != null) {
            RamAuthPolicyListFragment.adapterOf(fragment).setList(data.data.policies.policy);
        } else {
            // A response without policies still replaces the list with an empty one, so entries of
            // the previously shown type do not linger.
            RamAuthPolicyListFragment.adapterOf(fragment).setList(new ArrayList<RamAuthPolicy>());
        }
        // The success status is logged even when the response carried no policies.
        RamAuthPolicyListFragment.finishRefresh(fragment, true);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListPoliciesResult> data) {
        // The isTruncated test matches the load-more callback: only an explicit TRUE leaves more
        // pages to fetch.
        if (data != null
                && data.data != null
                && data.data.isTruncated != null
                && data.data.isTruncated == true) {
            // The marker from a truncated first page is what the next requestData sends.
            RamAuthPolicyListFragment.setMarker(fragment, data.data.marker);
            return false;
        }
        RamAuthPolicyListFragment.setMarker(fragment, null);
        return true;
    }
}
