/*
 * Handles the response to a next-page user list request from RamUserListFragment: bindAdapterData
 * appends the returned users to the fragment's adapter, and isLastPage reads the truncation flag.
 * On a truncated page it stores the response marker on the fragment, and requestData sends that
 * marker with the following page request. On exception or failure, after the base handling, it
 * calls the fragment's initList and then onRefreshComplete on its pull-to-refresh list.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class LoadMoreUsersCallback
        extends AliyunListFragment<RamUserListAdapter>.GetMoreCallback<CommonOneConsoleResult<ListUsersResult>> {

    private final RamUserListFragment fragment;
    
    public LoadMoreUsersCallback(RamUserListFragment ramUserListFragment) {
        // GetMoreCallback is an inner class of AliyunListFragment, so this qualified super call
        // makes the fragment its enclosing instance.
        ramUserListFragment.super();
        this.fragment = ramUserListFragment;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        RamUserListFragment.loadMoreOnException(this.fragment);
        RamUserListFragment.loadMoreListOnException(this.fragment).onRefreshComplete();
    }

    @Override
    public void onFail(Object data) {
        super.onFail(data);
        RamUserListFragment.loadMoreOnFail(this.fragment);
        RamUserListFragment.loadMoreListOnFail(this.fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListUsersResult> data) {
        if (null != data && null != data.data && null != data.data.users && null != data.data.users.user) {
            RamUserListFragment.adapterOf(this.fragment).setMoreList(data.data.users.user);
        }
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
