/*
 * Fills the user-group list after a refresh request for RamUserGroupFragment. On success,
 * bindAdapterData hands the returned groups to the fragment's adapter, writes the count into the
 * title, and saves them in fragment.groupList. On error, onException redraws from that saved
 * groupList, ends the pull-to-refresh and shows the error message in a toast. isLastPage tells the
 * base list whether another page may follow. The fragment's fields are the state shared with the
 * fragment's own refresh and edit code.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsForUserResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class ListGroupsCallback extends AliyunListFragment<RamUserGroupAdapter>.RefreshCallback<CommonOneConsoleResult<ListGroupsForUserResult>> {
    public final RamUserGroupFragment fragment;

    public ListGroupsCallback(RamUserGroupFragment fragment) {
        // The qualified super call makes the fragment the enclosing instance that the inner
        // RefreshCallback class needs.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        // Redrawing from the last saved groups keeps the previous list on screen after a failed
        // refresh instead of leaving it blank.
        if (fragment.groupList != null) {
            fragment.groupAdapter.setList(fragment.groupList.group);
            fragment.titleView.setText(String.format(fragment.getString(R.string.ram_user_group_amount), fragment.groupList.group == null ? 0 : fragment.groupList.group.size()));
        }
        fragment.getRefreshListView().onRefreshComplete();
        String msg = e.getMessage();
        AliyunUI.showNewToast(msg, 2);
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListGroupsForUserResult> result) {
        if (result != null && result.data != null && result.data.groups != null && result.data.groups.group != null) {
            fragment.groupAdapter.setList(result.data.groups.group);
            fragment.titleView.setText(String.format(fragment.getString(R.string.ram_user_group_amount), result.data.groups.group.size()));
        } else {
            fragment.groupAdapter.setList(new ArrayList<RamGroup>());
            fragment.titleView.setText(String.format(fragment.getString(R.string.ram_user_group_amount), 0));
        }

        // The groups are saved even when they are null, so the edit button and the error path see
        // what this load returned.
        fragment.groupList = (result != null && result.data != null) ? result.data.groups : null;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListGroupsForUserResult> result) {
        // A short page ends paging; with a page size of 20, 7 groups is the last page, but exactly
        // 20 is not.
        return result == null || result.data == null || result.data.groups == null
                || result.data.groups.group == null || result.data.groups.group.size() < fragment.getRefreshPageSize();
    }
}
