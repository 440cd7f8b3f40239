/*
 * Turns the outcome of the fragment's rule query into list updates. When the reply carries a
 * permission list, it goes to applyRuleList with forceUpdate false, replacing the cache for the
 * current filter. An exception, a reply with only a message, or any other incomplete reply shows a
 * toast and calls applyRuleList with null and forceUpdate true, so the cached list is rebound
 * instead.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupAttributeResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class RuleRefreshCallback extends AliyunListFragment<SecurityGroupRuleListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSecurityGroupAttributeResult>> {
    private final SecurityGroupRuleListFragment fragment;

    public RuleRefreshCallback(SecurityGroupRuleListFragment fragment) {
        // RefreshCallback is an inner class of AliyunListFragment, so the fragment must be given
        // as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeSecurityGroupAttributeResult> ret) {
        // Each reply is reported as the last page; requestRefreshData sends no page parameters.
        return true;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        fragment.getRefreshView().onRefreshComplete();
        AliyunUI.showNewToast(e.getMessage(), 2);
        fragment.applyRuleList(null, true);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeSecurityGroupAttributeResult> ret) {
        if (ret != null && ret.data != null && ret.data.permissions != null && ret.data.permissions.permission != null) {
            fragment.applyRuleList(ret.data.permissions.permission, false);
        } else if (ret != null && ret.data == null && !TextUtils.isEmpty(ret.message)) {
            fragment.applyRuleList(null, true);
            AliyunUI.showNewToast(ret.message, 2);
        } else {
            AliyunUI.showNewToast(fragment.getString(R.string.security_group_list_rule_fail), 2);
            fragment.applyRuleList(null, true);
        }
    }
}
