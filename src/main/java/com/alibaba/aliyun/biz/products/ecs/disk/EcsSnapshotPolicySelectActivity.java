/*
 * Lets the user pick one automatic snapshot policy in a region and returns it to the calling
 * activity. Pages of policies are fetched through Mercury with DescribeAutoSnapshotPolicyEX;
 * RefreshResultCallback replaces the list and MoreResultCallback appends to it, and both reach
 * back into this activity through its package-level accessors. The list runs in single-choice
 * mode, and a preset policy id passed at launch is handed to the adapter after each refresh so
 * that its row starts checked. The confirm button returns the checked policy as a Parcelable
 * inside a Bundle.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeAutoSnapshotPolicyEX;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

/**
 * ECS磁盘绑定自动快照策略
 */
public class EcsSnapshotPolicySelectActivity extends AliyunListActivity<SnapshotPolicySelectListAdapter> {
    public KAliyunHeader2 header;
    public TextView confirmButton;

    public String regionId;
    public String presetPolicyId;

    /**
     * Intent extra key that carries the preset policy id into this activity.
     */
    public final static String SNAPSHOT_POLICY_KEY = "snapshot_policy_ik";

    /**
     * Holds the policies from the most recent refresh; only RefreshResultCallback replaces it, and
     * the confirm handler reads the chosen policy from it by position.
     */
    public List<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> policies = new ArrayList<>();
    /**
     * Created lazily by getAdapter; applyPresetPolicyToAdapter and listItemClickListener use this
     * field directly, so they rely on getAdapter having run first.
     */
    public SnapshotPolicySelectListAdapter adapter;

    /**
     * The extras written here are read back under the same keys in onCreate, and the caller
     * receives the choice in onActivityResult under requestCode.
     */
    public static void launchForResult(Activity context, String regionId, String presetPolicyId, int requestCode) {
        Intent intent = new Intent(context, EcsSnapshotPolicySelectActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra(SNAPSHOT_POLICY_KEY, presetPolicyId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_selected;
    }

    /**
     * Left empty because the title is set on the custom header in initView.
     */
    @Override
    public void setTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regionId = getIntent().getStringExtra("regionId");
        presetPolicyId = getIntent().getStringExtra(SNAPSHOT_POLICY_KEY);
        // Single-choice mode lets the list view itself track the one checked row; the adapter and
        // the confirm button both read that state.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        initView();
    }

    @Override
    public SnapshotPolicySelectListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new SnapshotPolicySelectListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void getMoreResultList() {
        DescribeAutoSnapshotPolicyEX ex = new DescribeAutoSnapshotPolicyEX();
        ex.regionId = this.regionId;
        // Requests the page after the last one loaded, for example page 3 when two pages are
        // already shown.
        ex.pageNumber = mPage.getCurrentPage() + 1;
        ex.pageSize = pageSize;
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(ex.product(), ex.apiName(), ex.regionId, ex.buildJsonParams());
        Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true, true, true), new MoreResultCallback(this));
    }

    @Override
    public void getRefreshResultList() {
        DescribeAutoSnapshotPolicyEX ex = new DescribeAutoSnapshotPolicyEX();
        ex.regionId = this.regionId;
        // A refresh always restarts at page 1, and its callback replaces the whole list.
        ex.pageNumber = 1;
        ex.pageSize = pageSize;
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(ex.product(), ex.apiName(), ex.regionId, ex.buildJsonParams());
        Mercury.getInstance().fetchData(oneConsoleRequest, Conditions.make(true, true, true), new RefreshResultCallback(this));
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The list view has already moved its checked position, so redrawing makes every row's
        // checkbox follow it.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        confirmButton = (TextView) findViewById(R.id.complete);
        header.setTitle("选择快照策略");
        /*
         * 策略选择确定按钮
         */
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List view positions run one ahead of indices into policies, matching the +1 used
                // in the adapter, hence the -1 below.
                int checkedItemPosition = mContentListView.getCheckedItemPosition();

                Intent data = new Intent();
                // When nothing is checked the position is -1, so the index becomes -2 and the
                // lookup throws; the exception is swallowed and the result carries no policy.
                try {
                    if (policies.get(checkedItemPosition - 1) != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("policy", policies.get(checkedItemPosition - 1));
                        data.putExtra("result", bundle);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // no need to take any action
                } finally {
                    // Runs on every path, so the caller gets RESULT_OK whether or not a policy was
                    // attached.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }

            }
        });
        /*
         * header的返回导航按钮
         */
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way sets no result, so the caller sees the default cancelled
                // result.
                finish();
            }
        });

        // Loads the first page as soon as the views are wired.
        doRefresh();
    }

    /**
     * Only stages the id; the adapter checks the matching row when it next draws it. A null or
     * empty preset leaves the selection alone.
     */
    public final void applyPresetPolicyToAdapter() {
        if (!TextUtils.isEmpty(presetPolicyId)) {
            adapter.setSelectedPolicyId(presetPolicyId);
        }
    }

    // Accessors used by the result callbacks
    PullToRefreshListView getPullListView() {
        return mPullContentListView;
    }

    SnapshotPolicySelectListAdapter getSelectListAdapter() {
        return adapter;
    }

    List<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> getPolicies() {
        return policies;
    }

    void setPolicies(List<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> policies) {
        this.policies = policies;
    }

    /**
     * Exposes showResult to the callbacks, which live in other classes.
     */
    void showResultOf() {
        showResult();
    }

    int getListPageSize() {
        return pageSize;
    }

}
