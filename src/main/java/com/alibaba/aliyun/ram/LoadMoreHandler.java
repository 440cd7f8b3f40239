/*
 * Handles the response to a load-more request for the group list. A response that carries groups
 * is converted and appended to the adapter. isLastPage stores the next page marker on the
 * fragment, so the following requestData continues from that marker. On an exception or failure
 * the handler calls the fragment's initList and then marks the pull-to-refresh view complete.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIUtils;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class LoadMoreHandler extends AliyunListFragment<RamGroupListAdapter>.GetMoreCallback<CommonOneConsoleResult<ListGroupsResult>> {

    public final RamGroupListFragment fragment;

    public LoadMoreHandler(RamGroupListFragment fragment) {
        // GetMoreCallback is an inner class of AliyunListFragment, so its constructor needs the
        // fragment as the enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException exp) {
        super.onException(exp);
        RamGroupListFragment.stopLoadingAfterMoreError(fragment);
        RamGroupListFragment.getMoreRefreshView(fragment).onRefreshComplete();
    }

    @Override
    public void onFail(Object errResult) {
        super.onFail(errResult);
        RamGroupListFragment.stopLoadingAfterMoreFail(fragment);
        RamGroupListFragment.getMoreRefreshViewOnFail(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListGroupsResult> data) {
        // If any link in this chain is null, nothing is appended and the rows already shown stay
        // as they are.
        if (data != null && data.data != null && data.data.groups != null && data.data.groups.group != null) {
            RamGroupListFragment.adapterOf(fragment).setMoreList(APIUtils.transferGroup(data.data.groups.group));
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<ListGroupsResult> data) {
        // A null isTruncated counts as the last page. For example, isTruncated true with marker m2
        // stores m2 and returns false, so another page can be requested.
        if (data == null || data.data == null || data.data.isTruncated == null || !data.data.isTruncated) {
            return true;
        } else {
            RamGroupListFragment.setMarker(fragment, data.data.marker);
            return false;
        }
    }
}
