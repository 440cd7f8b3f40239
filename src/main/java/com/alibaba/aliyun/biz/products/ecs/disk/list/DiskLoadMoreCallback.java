/*
 * Feeds the result of a next-page disk request into the disk list fragment. It appends the
 * returned disks to the fragment's adapter, and it treats a page as the last when the response is
 * missing or holds fewer disks than the page size. On an exception it also ends the
 * pull-to-refresh animation.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.list;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class DiskLoadMoreCallback extends AliyunListFragment<EcsDiskListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDisksResult>> {
    private final EcsDiskListFragment fragment;

    public DiskLoadMoreCallback(EcsDiskListFragment fragment) {
        // GetMoreCallback is an inner class of AliyunListFragment, so this qualified super call
        // binds the given fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        EcsDiskListFragment.getRefreshListView(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDisksResult> rawData) {
        if (rawData != null && rawData.data != null && rawData.data.disks != null) {
            EcsDiskListFragment.getListAdapter(fragment).setMoreList(rawData.data.disks.disk);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDisksResult> rawData) {
        // Any null link in the response chain also counts as the last page. With a page size of
        // 20, a page of 20 disks allows another load, while a page of 19 stops paging.
        return (rawData == null || rawData.data == null || rawData.data.disks == null || rawData.data.disks.disk == null || rawData.data.disks.disk.size() < EcsDiskListFragment.getPageSizeForMore(fragment));
    }
}
