/*
 * Feeds the result of a first-page disk request into the disk list fragment. It replaces the
 * adapter's list with the returned disks. When the payload is missing, it toasts the server
 * message or a generic error string instead. On an exception it falls back to the disks the
 * fragment kept from the value fetchData returned in requestRefreshData, ends the refresh
 * animation and toasts the error.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.list;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class DiskRefreshCallback extends AliyunListFragment<EcsDiskListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDisksResult>> {
    private final EcsDiskListFragment fragment;

    public DiskRefreshCallback(EcsDiskListFragment fragment) {
        // Binds the fragment as the enclosing instance that the inner RefreshCallback class
        // requires.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        // Restores the previously kept disks so that a failed refresh does not wipe the list. It
        // is skipped when nothing was kept or the kept list is empty.
        if (EcsDiskListFragment.getDisks(fragment) != null && !EcsDiskListFragment.getDisks(fragment).isEmpty()) {
            EcsDiskListFragment.getListAdapter(fragment).setList(EcsDiskListFragment.getDisks(fragment));
        }
        EcsDiskListFragment.getListViewForRefresh(fragment).onRefreshComplete();
        AliyunUI.showNewToast(e.getMessage(), 2);
    }


    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDisksResult> rawData) {
        if (rawData != null && rawData.data != null && rawData.data.disks != null) {
            EcsDiskListFragment.getListAdapter(fragment).setList(rawData.data.disks.disk);

        } else {
            // A missing payload is not bound to the adapter. The server's message is preferred,
            // and the resource string is shown only when there is no response or its message is
            // empty.
            if (rawData != null && !TextUtils.isEmpty(rawData.message)) {
                AliyunUI.showNewToast(rawData.message, 2);

            } else {
                AliyunUI.showNewToast(EcsDiskListFragment.getMessageContext(fragment).getResources().getString(R.string.msg_unknow_error),
                        2);
            }
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDisksResult> rawData) {
        // Uses the same rule as the load-more callback: a null anywhere in the chain, or fewer
        // disks than pageSize, marks the last page.
        return (rawData == null || rawData.data == null || rawData.data.disks == null || rawData.data.disks.disk == null || rawData.data.disks.disk.size() < EcsDiskListFragment.getPageSize4(fragment));
    }
}
