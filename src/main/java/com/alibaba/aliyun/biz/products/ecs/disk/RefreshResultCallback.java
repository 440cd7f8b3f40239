/*
 * Handles a first-page response for EcsSnapshotPolicySelectActivity: the returned policies replace
 * both the activity's list and the adapter's contents, the preset policy is reapplied, and the
 * result view is shown. Failures stop the pull indicator and show the error message as a toast.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class RefreshResultCallback extends AliyunListActivity<SnapshotPolicySelectListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult>> {
    private final EcsSnapshotPolicySelectActivity activity;

    public RefreshResultCallback(EcsSnapshotPolicySelectActivity ecsSnapshotPolicySelectActivity) {
        // RefreshCallback is an inner class of AliyunListActivity, so the activity is passed as
        // its enclosing instance.
        ecsSnapshotPolicySelectActivity.super();
        activity = ecsSnapshotPolicySelectActivity;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        activity.getPullListView().onRefreshComplete();
        AliyunUI.showNewToast(e.getMessage(), 2);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> data) {
        // If the response is missing or empty, the previous list stays and showResult is not
        // called.
        if (data != null && data.data != null && data.data.autoSnapshotPolicies != null && data.data.autoSnapshotPolicies.autoSnapshotPolicy != null && data.data.autoSnapshotPolicies.autoSnapshotPolicy.size() > 0) {
            // The activity's list is replaced together with the adapter's, since the confirm
            // button looks up the chosen policy in it by position.
            activity.setPolicies(data.data.autoSnapshotPolicies.autoSnapshotPolicy);
            activity.getSelectListAdapter().setList(activity.getPolicies());

            // 设置已绑定的策略
            activity.applyPresetPolicyToAdapter();
            activity.showResultOf();
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> data) {
        // Same end-of-data rule as for later pages: missing data or fewer items than the page
        // size.
        return data == null || data.data == null || data.data.autoSnapshotPolicies == null || data.data.autoSnapshotPolicies.autoSnapshotPolicy == null || data.data.autoSnapshotPolicies.autoSnapshotPolicy.size() < activity.getListPageSize();
    }
}
