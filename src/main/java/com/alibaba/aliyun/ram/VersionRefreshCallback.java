/*
 * Handles refresh results for RamAuthPolicyVersionFragment. It is an inner class of
 * AliyunListFragment, bound to the fragment through fragment.super(). Every response counts as the
 * last page, the returned versions are written into the fragment's adapter, and a toast shows the
 * message of any exception.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPolicyVersionsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class VersionRefreshCallback extends AliyunListFragment<RamAuthPolicyVersionAdapter>.RefreshCallback<CommonOneConsoleResult<ListPolicyVersionsResult>> {
    public final RamAuthPolicyVersionFragment fragment;

    public VersionRefreshCallback(RamAuthPolicyVersionFragment fragment) {
        // RefreshCallback is a non-static inner class, so this qualified super call makes the
        // given fragment its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListPolicyVersionsResult> result) {
        // Versions arrive in one response with no paging, so loading more is never requested.
        return true;
    }

    @Override
    public void onException(HandlerException e) {
        // The base handling runs first; the toast then shows the exception's own message.
        super.onException(e);

        AliyunUI.showNewToast(e.getMessage(), 2);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListPolicyVersionsResult> data) {
        // Any missing level in the result chain sets an empty list, so rows from an earlier load
        // are cleared rather than left on screen.
        if (data == null || data.data == null || data.data.policyVersions == null || data.data.policyVersions.policyVersion == null)
            RamAuthPolicyVersionFragment.adapterOf(fragment).setList(new ArrayList<RamAuthPolicyVersion>());
        else
            RamAuthPolicyVersionFragment.adapterOf(fragment).setList(data.data.policyVersions.policyVersion);
    }
}
