/*
 * Handles the response to a first-page user list request from RamUserListFragment. bindAdapterData
 * replaces the adapter's whole list. isLastPage returns true when isTruncated is null or false;
 * otherwise it stores the response marker on the fragment so the next requestData continues from
 * it. On exception or failure, after the base handling, it calls initList and onRefreshComplete on
 * the fragment.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class RefreshUsersCallback
        extends AliyunListFragment<RamUserListAdapter>.RefreshCallback<CommonOneConsoleResult<ListUsersResult>> {

    private final RamUserListFragment fragment;
    
    public RefreshUsersCallback(RamUserListFragment ramUserListFragment) {
        // Qualified super call that makes the fragment the enclosing instance of the inner
        // RefreshCallback class.
        ramUserListFragment.super();
        this.fragment = ramUserListFragment;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        RamUserListFragment.refreshOnException(this.fragment);
        RamUserListFragment.refreshListOnException(this.fragment).onRefreshComplete();
    }

    @Override
    public void onFail(Object data) {
        super.onFail(data);
        RamUserListFragment.refreshOnFail(this.fragment);
        RamUserListFragment.refreshListOnFail(this.fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListUsersResult> data) {
        // A missing response or user list sets an empty list, so rows from a previous load are
        // cleared rather than kept. The success log is written in both cases.
        if (data == null || data.data == null || data.data.users == null ||
                data.data.users.user == null) {
            RamUserListFragment.adapterOf(this.fragment).setList(new ArrayList<RamUser>());
        } else {
            RamUserListFragment.adapterOf(this.fragment).setList(data.data.users.user);
        }
        RamUserListFragment.callLogRefresh(this.fragment, true);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListUsersResult> data) {
        if (data == null || data.data == null || data.data.isTruncated == null
                || !data.data.isTruncated) {
            return true;
        } else {
            RamUserListFragment.setMarker(this.fragment, data.data.marker);
            return false;
        }
    }
}
