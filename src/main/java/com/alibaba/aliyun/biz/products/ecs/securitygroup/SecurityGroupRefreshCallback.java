/*
 * Binds the first page after a refresh started by requestRefreshData, replacing the adapter's
 * contents. When the request fails, it puts back cachedGroups, the list the fragment took from
 * fetchData's return value on first entry, so the rows stay visible. It uses the same page-size
 * rule as SecurityGroupMoreCallback to decide whether more pages can load.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class SecurityGroupRefreshCallback extends AliyunListFragment<SecurityGroupListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSecurityGroupsResult>> {
    public final SecurityGroupListFragment fragment;

    public SecurityGroupRefreshCallback(SecurityGroupListFragment securityGroupListFragment) {
        // The qualified super call binds this inner-class callback to the given fragment, which is
        // also kept for the static accessors.
        securityGroupListFragment.super();
        fragment = securityGroupListFragment;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // A null or empty cache leaves the adapter as it is; only a non-empty cachedGroups list
        // replaces its contents.
        if (SecurityGroupListFragment.getCachedGroups(fragment) != null && SecurityGroupListFragment.getCachedGroups(fragment).isEmpty() == false) {
            SecurityGroupListFragment.getSecurityGroupAdapter(fragment).setList(SecurityGroupListFragment.getCachedGroups(fragment));
        }
        SecurityGroupListFragment.getRefreshListView(fragment).onRefreshComplete();
        AliyunUI.showNewToast(exception.getMessage(), 2);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeSecurityGroupsResult> result) {

        // When no list is returned, the adapter keeps its previous rows. A server message is shown
        // when data is null and a message exists; otherwise the generic list-failure text is
        // shown.
        if (result != null && result.data != null && result.data.securityGroups != null && result.data.securityGroups.securityGroup != null) {
            SecurityGroupListFragment.getSecurityGroupAdapter(fragment).setList(result.data.securityGroups.securityGroup);
        } else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
            AliyunUI.showNewToast(result.message, 2);
        } else {
            AliyunUI.showNewToast(fragment.getString(R.string.security_group_list_fail), 2);
        }

    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeSecurityGroupsResult> result) {

        // The page is not the last only when it holds at least pageSize groups. With pageSize 20,
        // a first page of 20 enables loading more, while a page of 5 or a missing list ends
        // paging.
        if (result != null && result.data != null && result.data.securityGroups != null && result.data.securityGroups.securityGroup != null
                && result.data.securityGroups.securityGroup.size() >= SecurityGroupListFragment.getRefreshPageSize(fragment)) {
            return false;
        }
        return true;
    }
}
