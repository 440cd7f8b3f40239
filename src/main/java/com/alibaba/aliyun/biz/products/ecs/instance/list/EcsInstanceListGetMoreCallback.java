/*
 * Handles the answers to requestData, the load-more request: appends each page to the adapter and
 * marks the last page when a page comes back short. It reaches the fragment only through the
 * fragment's static accessors.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.list;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class EcsInstanceListGetMoreCallback extends AliyunListFragment<EcsInstanceListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

    private final EcsInstanceListFragment fragment;

    public EcsInstanceListGetMoreCallback(EcsInstanceListFragment fragment) {
        // GetMoreCallback is an inner class of AliyunListFragment, so the fragment must be
        // supplied as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // After the base handling, a failure stops the pull-to-refresh indicator.
        EcsInstanceListFragment.getLoadMoreListView(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> response) {

        if (response != null && response.data != null && response.data.instances != null) {
            EcsInstanceListFragment.getInstanceAdapter(fragment).setMoreList(response.data.instances.instance);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> response) {
        // A missing list, or one shorter than the page size, ends paging. With a page size of 20,
        // 12 rows mean the last page and 20 rows allow another request.
        if (response == null || response.data == null || response.data.instances == null ||
                response.data.instances.instance == null || response.data.instances.instance.size() < EcsInstanceListFragment.getLoadMorePageSize(fragment)) {
            return true;
        } else {
            return false;
        }
    }
}
