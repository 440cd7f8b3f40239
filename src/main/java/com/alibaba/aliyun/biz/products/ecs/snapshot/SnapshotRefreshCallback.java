/*
 * Handles the response to a first-page snapshot request. bindAdapterData replaces the adapter's
 * whole list with the returned snapshots, and isLastPage decides whether another page exists. It
 * mirrors the later-page callback, except that setList replaces rather than appends. A missing
 * result path shows the server message only when data is null, and counts as the last page.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

public class SnapshotRefreshCallback extends AliyunListFragment<SnapshotListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSnapshotsResult>> {
    public final SnapshotListFragment fragment;
    public SnapshotRefreshCallback(SnapshotListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeSnapshotsResult> data) {
        if (data != null &&
                data.data != null &&
                data.data.snapshots != null &&
                data.data.snapshots.snapshot != null) {
            SnapshotListFragment.adapterOf(fragment).setList(data.data.snapshots.snapshot);
        } else {
            if (data != null &&
                    data.data == null &&
                    !TextUtils.isEmpty(data.message)) {
                AliyunUI.showNewToast(data.message, 2);
            }
        }

    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeSnapshotsResult> data) {
        boolean lastPage = true;
        if (data != null &&
                data.data != null &&
                data.data.snapshots != null &&
                data.data.snapshots.snapshot != null) {

            // Fewer items than the page size end paging. With a size of 10, a first page of 4
            // snapshots marks the list complete.
            if (data.data.snapshots.snapshot.size() >= SnapshotListFragment.pageSizeOf(fragment)) {
                lastPage = false;
            }
        }
        return lastPage;
    }
}
