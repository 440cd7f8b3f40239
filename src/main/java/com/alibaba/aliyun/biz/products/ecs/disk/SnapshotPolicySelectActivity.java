/*
 * Lets the user pick one automatic snapshot policy for a region and returns it to the caller.
 * launchForResult puts the region and the current policy id into the intent, and onCreate reads
 * them back, sets up the list and header, and starts a refresh. getRefreshResultList loads
 * policies through DataFetcher, converts them to adapter rows and re-marks the current policy.
 * Pressing complete returns the checked entity and finishes.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.SnapshotPolicyEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.GetSnapshotPolicyListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.data.DataFetcher;

import java.util.ArrayList;
import java.util.List;

public class SnapshotPolicySelectActivity extends AliyunListActivity<SnapshotPolicySelectListAdapter> {
    private static final String SNAPSHOT_POLICY_ID_KEY = "snapshot_policy_ik";
    private SnapshotPolicySelectListAdapter adapter;
    /**
     * Holds the entities behind the adapter's rows in the same order, so a checked position maps
     * back to an entity. Each load replaces it rather than appending to it.
     */
    private List<SnapshotPolicyEntity> mSnapshotPolicyList = new ArrayList<SnapshotPolicyEntity>();
    private String mRegionId;
    private String mPolicyId;

    @Override
    public void setTitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegionId = getIntent().getStringExtra("regionId_");
        mPolicyId = getIntent().getStringExtra(SNAPSHOT_POLICY_ID_KEY);
        this.mContentListView.setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE); //设置单选模式
        initView();
    }

    KAliyunHeader2 commonHeader;
    TextView complete;

    private void initView() {
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        complete = (TextView) findViewById(R.id.complete);
        commonHeader.setTitle("\u9009\u62e9\u5feb\u7167\u7b56\u7565");
        complete.setEnabled(true);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is checked this is ListView.INVALID_POSITION (-1), so index - 1 is
                // -2 and get throws.
                int index = mContentListView.getCheckedItemPosition();
                Intent intent = new Intent();
                try {
                    // list positions are offset by one relative to the data list
                    SnapshotPolicyEntity policy = mSnapshotPolicyList.get(index - 1);
                    if (policy != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("policy", mSnapshotPolicyList.get(index - 1));
                        intent.putExtra("result", bundle);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // This return does not skip the finally block, so an out-of-range selection
                    // still finishes with RESULT_OK and an intent without a result bundle.
                    return;
                } finally {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doRefresh();
    }

    /**
     * The extra keys must match the ones onCreate reads. The choice comes back to onActivityResult
     * for requestCode as a Bundle extra "result" that holds the Parcelable "policy".
     */
    public static void launchForResult(Activity activity, String regionId, String policyId, int requestCode) {
        Intent intent = new Intent(activity, SnapshotPolicySelectActivity.class);
        intent.putExtra("regionId_", regionId);
        intent.putExtra(SNAPSHOT_POLICY_ID_KEY, policyId);
        activity.startActivityForResult(intent, requestCode);
    }


    private void initSelectedStatus() {
        // A row is marked only when the caller passed a non-empty id; a null or empty id leaves
        // the adapter's selection as it is.
        if (!TextUtils.isEmpty(mPolicyId)) {
            adapter.setSelectedPolicyId(mPolicyId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_selected;
    }

    @Override
    public void getRefreshResultList() {
        FetchCallback<List<SnapshotPolicyEntity>> getSnapshotsListCallback = new FetchCallback<List<SnapshotPolicyEntity>>() {
            @Override
            public void onSuccess(List<SnapshotPolicyEntity> data) {
                onPolicyListLoaded(data);
            }

            public void onPolicyListLoaded(List<SnapshotPolicyEntity> result) {
                mSnapshotPolicyList = result;
                adapter.setList(rowsOf(mSnapshotPolicyList));
                initSelectedStatus();
                showResult();
            }
        };
        // A non-empty return is shown at once through showCacheResult, and the callback's data
        // later overwrites it. A null or empty return leaves the screen to the callback.
        List<SnapshotPolicyEntity> cached = DataFetcher.getInstance().fetchData(
                new GetSnapshotPolicyListRequest(mRegionId), getSnapshotsListCallback);
        if (cached != null && cached.size() > 0) {
            mSnapshotPolicyList = cached;
            adapter.setList(rowsOf(mSnapshotPolicyList));
            showCacheResult();
            initSelectedStatus();
        }
    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public SnapshotPolicySelectListAdapter getAdapter() {
        // The adapter is created once, here. The callbacks and click handlers use the field
        // directly, so they depend on this having run first.
        if (adapter == null) {
            adapter = new SnapshotPolicySelectListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // Only redraws the rows; the list view keeps the checked position itself.
        adapter.notifyDataSetChanged();
    }

    /** The shared adapter lists the open API's policy rows: each policy's id and name, as it shows them. */
    private static List<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> rowsOf(List<SnapshotPolicyEntity> policies) {
        // Builds one row per entity in the same order, copying only the id and name; an empty list
        // gives no rows.
        List<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> rows = new ArrayList<>();
        for (SnapshotPolicyEntity policy : policies) {
            DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy row = new DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy();
            row.autoSnapshotPolicyId = policy.policyId;
            row.autoSnapshotPolicyName = policy.policyName;
            rows.add(row);
        }
        return rows;
    }
}
