/*
 * Binds each later page of the security group list. requestData passes this callback to fetchData,
 * bindAdapterData appends the page's groups through setMoreList, and isLastPage uses the page size
 * to decide whether more pages remain.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class SecurityGroupMoreCallback extends AliyunListFragment<SecurityGroupListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeSecurityGroupsResult>> {
    public final SecurityGroupListFragment fragment;

    public SecurityGroupMoreCallback(SecurityGroupListFragment securityGroupListFragment) {
        // The qualified super call binds this inner-class callback to the given fragment, which is
        // also kept for the static accessors.
        securityGroupListFragment.super();
        fragment = securityGroupListFragment;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // The pull-to-refresh indicator is ended before the error toast, since no page will be
        // bound.
        SecurityGroupListFragment.getMoreListView(fragment).onRefreshComplete();
        AliyunUI.showNewToast(exception.getMessage(), 2);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeSecurityGroupsResult> result) {
        // A missing result, data or group list appends nothing to the adapter.
        if (result == null || result.data == null || result.data.securityGroups == null || result.data.securityGroups.securityGroup == null) {
            // data为空且有message时提示message，否则提示列表获取失败
            if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                AliyunUI.showNewToast(result.message, 2);
            } else {
                AliyunUI.showNewToast(fragment.getString(R.string.security_group_list_fail), 2);
            }
            return;
        }
        SecurityGroupListFragment.getSecurityGroupAdapter(fragment).setMoreList(result.data.securityGroups.securityGroup);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeSecurityGroupsResult> result) {
        // A page is not the last only when it holds at least pageSize groups. With pageSize 20, a
        // page of 20 allows another request, while a page of 7 or a missing list ends paging.
        if (result != null && result.data != null && result.data.securityGroups != null && result.data.securityGroups.securityGroup != null
                && result.data.securityGroups.securityGroup.size() >= SecurityGroupListFragment.getMorePageSize(fragment)) {
            return false;
        }
        return true;
    }
}
