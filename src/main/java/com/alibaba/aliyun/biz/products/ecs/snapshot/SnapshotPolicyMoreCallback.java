/*
 * Handles a next-page response for the snapshot policy list. A valid policy list is appended to
 * the fragment's adapter, and a response with no data but with a message shows that message as a
 * toast. isLastPage tells the paging base class whether it may ask for another page.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class SnapshotPolicyMoreCallback extends AliyunListFragment<SnapshotPolicyListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult>>{
    public final SnapshotPolicyFragment fragment;
    
    public SnapshotPolicyMoreCallback(SnapshotPolicyFragment fragment) {
        // fragment.super() runs the constructor of the inner RefreshCallback class with this
        // fragment as its enclosing instance.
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
               fragment.adapterOf(fragment).setMoreList(result.data.autoSnapshotPolicies.autoSnapshotPolicy);
        } else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
            AliyunUI.showNewToast(result.message, 2);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> result) {
        // A list missing at any level ends paging.
        if (result == null || result.data == null || result.data.autoSnapshotPolicies == null
                || result.data.autoSnapshotPolicies.autoSnapshotPolicy == null) {
            return true;
        }
        // A full page means more may follow: with pageSize 8, a page of 8 policies is not the
        // last, while a page of 5 is.
        if (result.data.autoSnapshotPolicies.autoSnapshotPolicy.size()>= fragment.pageSizeLimit(fragment)) {
            return false;
        } else {
            return true;
        }
    }

}
