/*
 * Handles the page-1 response for the snapshot policy list. It replaces the adapter's whole list
 * with the returned policies, or shows the server message when data is absent. isLastPage uses the
 * reported total to decide whether paging may continue.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class SnapshotPolicyRefreshCallback extends AliyunListFragment<SnapshotPolicyListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult>>{
    public final SnapshotPolicyFragment fragment;
    
    public SnapshotPolicyRefreshCallback(SnapshotPolicyFragment fragment) {
        // Binds this callback to the given fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> result) {
    	if (result != null && result.data != null && result.data.autoSnapshotPolicies != null
                && result.data.autoSnapshotPolicies.autoSnapshotPolicy != null) {
    		 fragment.adapterOf(fragment).setList(result.data.autoSnapshotPolicies.autoSnapshotPolicy);
        } else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
            AliyunUI.showNewToast(result.message, 2);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> result) {
    	
        // A list missing at any level means nothing further is loaded.
        if (result == null || result.data == null || result.data.autoSnapshotPolicies == null
                || result.data.autoSnapshotPolicies.autoSnapshotPolicy == null) {
            return true;
        }

        // Compares the server's total count to the page size: with pageSize 8, a totalCount of 12
        // leaves more to load, while 8 or fewer means page 1 held everything.
        if (result.data.totalCount > fragment.pageSizeOf(fragment)) {
            return false;
        } else {
            return true;
        }
    }

}
