/*
 * Handles the response to a request for a later page of snapshots. bindAdapterData appends the
 * returned snapshots to the fragment's adapter, and isLastPage decides whether more pages remain.
 * Both methods check the same nested result path. When that path is absent, bindAdapterData shows
 * the server message only if the result has no data, and isLastPage treats the response as the
 * last page.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

public class SnapshotGetMoreCallback extends AliyunListFragment<SnapshotListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeSnapshotsResult>> {
    public final SnapshotListFragment fragment;

    public SnapshotGetMoreCallback(SnapshotListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeSnapshotsResult> data) {
        if (data != null &&
                data.data != null &&
                data.data.snapshots != null &&
                data.data.snapshots.snapshot != null) {
            SnapshotListFragment.adapterOf(fragment).setMoreList(data.data.snapshots.snapshot);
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

            // A full page means more may follow. With a page size of 10, a response of 10 items
            // keeps paging, and a response of 7 ends it.
            if (data.data.snapshots.snapshot.size() >= SnapshotListFragment.pageSizeOfLoad(fragment)) {
                lastPage = false;
            }
        }
        return lastPage;
    }
}
