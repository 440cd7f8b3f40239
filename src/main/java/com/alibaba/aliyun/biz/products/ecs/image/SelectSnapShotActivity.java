/*
 * Shows the ECS snapshots of one region as a paged list and lets the user pick a data-disk
 * snapshot, returning its id and size to the caller. A caller starts it through lauch with a
 * region id. onCreate reads the extras, builds the header and the two paging callbacks, then calls
 * doRefresh. getRefreshResultList requests page 1 and getMoreResultList the next page, each as a
 * DescribeSnapshots request sent through Mercury. The answers reach RefreshCallback and
 * LoadMoreCallback, which fill the shared adapter through the static accessors below. Picking a
 * valid item or pressing back sets the activity result and finishes.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.snapshot.SnapshotListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSnapshots;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

public class SelectSnapShotActivity extends AliyunListActivity<SnapshotListAdapter> {
    /**
     * Intent extra key under which lauch stores the request code; onCreate reads it back with 0 as
     * the default.
     */
    public static final String REQUEST_CODE = "requestcode";
    private KAliyunHeader header;
    private String regionId;
    private List<DescribeSnapshotsResult.Snapshot> snapshotList;
    private AliyunListActivity<SnapshotListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeSnapshotsResult>> moreCallback;
    private AliyunListActivity<SnapshotListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSnapshotsResult>> refreshCallback;
    private int requestCode;
    private SnapshotListAdapter adapter;
    /**
     * Limits the data-disk warning to one toast per activity instance, so later refused taps stay
     * silent.
     */
    private boolean toastShown = false;

    // Accessors used by the callbacks, which live outside this class
    public static SnapshotListAdapter adapterOf(SelectSnapShotActivity activity) {
        return activity.adapter;
    }

    public static void showMoreResult(SelectSnapShotActivity activity) {
        activity.showResult();
    }

    /**
     * getMorePageSize and getRefreshPageSize both return the one inherited pageSize, so both
     * isLastPage checks compare against the same value.
     */
    public static int getMorePageSize(SelectSnapShotActivity activity) {
        return activity.pageSize;
    }

    public static void showRefreshResult(SelectSnapShotActivity activity) {
        activity.showResult();
    }

    public static int getRefreshPageSize(SelectSnapShotActivity activity) {
        return activity.pageSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_common;
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing regionId shows a toast and finishes the activity, since every
        // snapshot request is scoped to that region.
        if (getIntent() != null) {
            regionId = getIntent().getStringExtra("regionId");
            requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
            if (TextUtils.isEmpty(regionId)) {
                AliyunUI.showToast("regionId 为空");
                finish();
            }
        }
        // initViews must run before any fetch, because getRefreshResultList and getMoreResultList
        // pass refreshCallback and moreCallback, and initViews creates them.
        resetFirstFlag();
        initViews();
        doRefresh();
    }

    public void getMoreResultList() {
        DescribeSnapshots request = new DescribeSnapshots();
        request.regionId = regionId;
        // Asks for the page after the one mPage holds, for example page 3 when the current page is
        // 2, using the same page size as refresh.
        request.pageNumber = mPage.getCurrentPage() + 1;
        request.pageSize = pageSize;
        CommonOneConsoleRequest pbRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(pbRequest, moreCallback);
    }

    @Override
    public SnapshotListAdapter getAdapter() {
        // The adapter is created once and bound to mContentListView. Later calls return the same
        // instance, which adapterOf and getRefreshResultList also use.
        if (adapter == null) {
            adapter = new SnapshotListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    public void getRefreshResultList() {
        DescribeSnapshots request = new DescribeSnapshots();
        request.regionId = regionId;
        request.pageNumber = 1;
        request.pageSize = pageSize;
        CommonOneConsoleRequest pbRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());
        // Besides delivering to refreshCallback, fetchData returns a result here. On first entry,
        // if that returned result holds snapshots, they are put in the adapter and shown through
        // showCacheResult.
        CommonOneConsoleResult<DescribeSnapshotsResult> obj = Mercury.getInstance().fetchData(pbRequest, refreshCallback);
        if (isFirstIn()) {
            if (obj != null && obj.data != null) {
                if (obj.data.snapshots != null && obj.data.snapshots.snapshot != null) {
                    adapter.setList(obj.data.snapshots.snapshot);
                    showCacheResult();
                }
            }
        }
    }

    private void initViews() {
        header = (KAliyunHeader) findViewById(R.id.common_header);
        header.setTitle("选择数据盘快照");
        header.setLeftEnable(true);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button ends the picker with RESULT_CANCELED and no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        moreCallback = new LoadMoreCallback(this);
        refreshCallback = new com.alibaba.aliyun.biz.products.ecs.image.RefreshCallback(this);
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The clicked position is one ahead of the adapter index, so position 1 reads item 0.
        DescribeSnapshotsResult.Snapshot snapshot = (DescribeSnapshotsResult.Snapshot) adapter.getItem(position - 1);
        // Only data-disk snapshots may be picked. A null item, or one whose sourceDiskType is
        // "system" in any letter case, is refused with at most one toast.
        if (snapshot == null || "system".equalsIgnoreCase(snapshot.sourceDiskType)) {
            if (!toastShown) {
                toastShown = true;
                AliyunUI.showToast("请选择数据盘");
            }
            return;
        }
        Intent data = new Intent();
        // The caller receives the chosen snapshotId and sourceDiskSize under the keys snapshotId
        // and size, with RESULT_OK.
        data.putExtra("snapshotId", snapshot.snapshotId);
        try {
            data.putExtra("size", snapshot.sourceDiskSize);
        } catch (NumberFormatException nfe) {
        }
        setResult(RESULT_OK, data);
        finish();
    }

    public static void lauch(Activity context, int requestCode, String regionId) {
        // The request code goes both into the extra and into startActivityForResult, so the
        // caller's onActivityResult sees it.
        Intent intent = new Intent(context, SelectSnapShotActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }

}
