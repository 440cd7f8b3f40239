/*
 * Handles the response to a next-page request from EcsSnapshotPolicySelectActivity by appending
 * the returned policies to its adapter. bindAdapterData and isLastPage override RefreshCallback
 * hooks, and failures stop the pull indicator and show the error message as a toast.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class MoreResultCallback extends AliyunListActivity<SnapshotPolicySelectListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult>> {
    private final EcsSnapshotPolicySelectActivity activity;

    public MoreResultCallback(EcsSnapshotPolicySelectActivity ecsSnapshotPolicySelectActivity) {
        // RefreshCallback is an inner class of AliyunListActivity, so the activity is passed as
        // its enclosing instance.
        ecsSnapshotPolicySelectActivity.super();
        activity = ecsSnapshotPolicySelectActivity;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        // Stops the pull-to-refresh indicator so the list is not left loading after a failure.
        activity.getPullListView().onRefreshComplete();
        AliyunUI.showNewToast(e.getMessage(), 2);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> data) {
        // A missing or empty page appends nothing.
        if (data != null && data.data != null && data.data.autoSnapshotPolicies != null && data.data.autoSnapshotPolicies.autoSnapshotPolicy != null && data.data.autoSnapshotPolicies.autoSnapshotPolicy.size() > 0) {
            activity.getSelectListAdapter().setMoreList(data.data.autoSnapshotPolicies.autoSnapshotPolicy);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> data) {
        // A page shorter than the page size marks the end, for example 7 policies when the page
        // size is 20; a missing response also counts as the last page.
        return data == null || data.data == null || data.data.autoSnapshotPolicies == null || data.data.autoSnapshotPolicies.autoSnapshotPolicy == null || data.data.autoSnapshotPolicies.autoSnapshotPolicy.size() < activity.getListPageSize();
    }
}
