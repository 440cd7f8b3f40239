/*
 * Handles the response to a refresh request for the group list. bindAdapterData replaces the
 * adapter's rows with the converted groups, or with an empty list when none came back, and then
 * logs a successful load. isLastPage saves the next marker when the result is truncated. On an
 * error or failure the handler calls initList and marks the pull-to-refresh view complete.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIUtils;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class RefreshHandler extends AliyunListFragment<RamGroupListAdapter>.RefreshCallback<CommonOneConsoleResult<ListGroupsResult>> {

    public final RamGroupListFragment fragment;

    public RefreshHandler(RamGroupListFragment fragment) {
        // RefreshCallback is an inner class of AliyunListFragment, so the fragment is passed as
        // the enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException exp) {
        super.onException(exp);
        RamGroupListFragment.stopLoadingAfterError(fragment);
        RamGroupListFragment.getRefreshView(fragment).onRefreshComplete();
    }

    @Override
    public void onFail(Object data) {
        super.onFail(data);
        RamGroupListFragment.stopLoadingAfterFail(fragment);
        RamGroupListFragment.getRefreshViewOnFail(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListGroupsResult> data) {
        // The empty-state text and action are set before the list, whatever the response holds.
        RamGroupListFragment.showEmptyPageFor(fragment);
        if (data == null || data.data == null || data.data.groups == null || data.data.groups.group == null) {
            // A missing group list clears the previous rows instead of keeping them.
            RamGroupListFragment.adapterOf(fragment).setList(new ArrayList<RamGroup>());
        } else {
            RamGroupListFragment.adapterOf(fragment).setList(APIUtils.transferGroup(data.data.groups.group));
        }
        RamGroupListFragment.updateLoadedStatus(fragment, true);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListGroupsResult> data) {
        // For example, isTruncated false or null returns true and leaves marker unchanged; true
        // stores data.data.marker for the next load-more.
        if (data == null || data.data == null || data.data.isTruncated == null || !data.data.isTruncated) {
            return true;
        } else {
            RamGroupListFragment.setMarker(fragment, data.data.marker);
            return false;
        }
    }

}
