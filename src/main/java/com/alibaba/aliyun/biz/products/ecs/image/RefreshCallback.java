/*
 * Handles the answer to a first-page snapshot request for SelectSnapShotActivity. A usable
 * snapshot list replaces the adapter's content through setList and is then shown with the
 * activity's showResult. isLastPage tells the list whether paging can continue. The callback
 * reaches the activity's private adapter and page size only through that activity's static
 * accessors.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.snapshot.SnapshotListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

class RefreshCallback extends AliyunListActivity<SnapshotListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSnapshotsResult>> {
    private final SelectSnapShotActivity activity;

    RefreshCallback(SelectSnapShotActivity activity) {
        // The base callback is an inner class of AliyunListActivity, so this qualified super call
        // makes the given activity its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeSnapshotsResult> result) {
        if (result == null || result.data == null) {
            return;
        }
        if (result.data.snapshots == null || result.data.snapshots.snapshot == null) {
            return;
        }
        SelectSnapShotActivity.adapterOf(activity).setList(result.data.snapshots.snapshot);
        SelectSnapShotActivity.showRefreshResult(activity);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeSnapshotsResult> pbPicturesResult) {
        if (pbPicturesResult == null || pbPicturesResult.data == null) {
            return true;
        }
        if (pbPicturesResult.data.snapshots == null || pbPicturesResult.data.snapshots.snapshot == null) {
            return true;
        }
        // Paging stays open only when page 1 came back full. With a page size of 20, 20 snapshots
        // returns false and 19 returns true. A null result, null data or missing list counts as
        // the last page.
        if (pbPicturesResult.data.snapshots.snapshot.size() >= SelectSnapShotActivity.getRefreshPageSize(activity)) {
            return false;
        }
        return true;
    }
}
