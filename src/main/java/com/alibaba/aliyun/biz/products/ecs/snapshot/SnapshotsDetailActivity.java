/*
 * Shows the details of one ECS snapshot. launch packs the plugin, region and snapshot ids into the
 * intent, and onCreate reads them back, binds the views and calls refresh. refresh asks
 * DataFetcher for the snapshot detail and passes whatever comes back straight away to initView.
 * Its callback passes each later successful result to initView too. initView fills the text fields
 * and wires the source-disk row to open that disk's detail screen.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.SnapshotEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.GetSnapshotDetailRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.data.DataFetcher;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.taobao.verify.Verifier;

public class SnapshotsDetailActivity extends AliyunBaseActivity {

    /**
     * launch writes these extras keys and onCreate reads them, so both must use the same
     * constants.
     */
    private static final String PLUGIN_ID = "pId";
    private static final String REGION_ID = "rId";
    private static final String SNAPSHOT_ID = "sId";
    KAliyunHeader2 commonHeader;

    TextView sName;
    TextView sId;
    TextView sStatus;
    TextView sProcess;
    TextView sTime;
    TextView sSource;
    RelativeLayout sourceArea;

    /**
     * pluginId is not part of the detail request; it is only passed on when opening the source
     * disk.
     */
    private String pluginId;

    private String regionId;

    private String snapshotId;

    public SnapshotsDetailActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_detail);
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        sName = (TextView) findViewById(R.id.s_name);
        sId = (TextView) findViewById(R.id.s_id);
        sStatus = (TextView) findViewById(R.id.s_status);
        sProcess = (TextView) findViewById(R.id.s_process);
        sTime = (TextView) findViewById(R.id.s_time);
        sSource = (TextView) findViewById(R.id.s_source);
        sourceArea = (RelativeLayout) findViewById(R.id.sourceArea);
        // getStringExtra returns null for a missing key, so starting this screen without launch
        // leaves these ids null.
        regionId = getIntent().getStringExtra(REGION_ID);
        snapshotId = getIntent().getStringExtra(SNAPSHOT_ID);
        pluginId = getIntent().getStringExtra(PLUGIN_ID);
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                SnapshotsDetailActivity.this.finish();
            }
        });
        // This call has to come after the findViewById lookups, because initView may write to the
        // views straight away with the returned value.
        refresh(regionId, snapshotId);
    }

    public static void launch(Activity activity, String pluginId, String regionId, String snapshotId) {
        Intent intent = new Intent(activity, SnapshotsDetailActivity.class);
        intent.putExtra(PLUGIN_ID, pluginId);
        intent.putExtra(REGION_ID, regionId);
        intent.putExtra(SNAPSHOT_ID, snapshotId);
        activity.startActivity(intent);
    }

    /**
     * The parameters shadow the fields of the same names; the disk click handler later reads the
     * fields.
     */
    private void refresh(String regionId, String snapshotId) {
        final GetSnapshotDetailRequest request = new GetSnapshotDetailRequest(regionId, snapshotId);
        // Shows the immediately returned data first; the callback updates the view when fresh data arrives
        SnapshotEntity cached = DataFetcher.getInstance().fetchData(request, new FetchCallback<SnapshotEntity>() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onSuccess(SnapshotEntity entity) {
                showEntity(entity);
            }

            public void showEntity(final SnapshotEntity entity) {
                SnapshotsDetailActivity.this.initView(entity);
            }
        });
        // cached may be null, in which case initView does nothing and the views stay empty until
        // onSuccess delivers an entity.
        initView(cached);
    }

    private void initView(final SnapshotEntity entity) {
        // A null entity leaves whatever the views already show, so a null result never clears
        // earlier data.
        if (entity != null) {
            sId.setText(entity.snapshotId);
            sName.setText(entity.snapshotName);
            sTime.setText(DateUtil.formatAsY4m2d2(entity.createTime));
            sProcess.setText(entity.progress);
            sSource.setText(entity.sourceDiskId);
            // A missing status shows as blank; otherwise DataCachePolicy turns the status under
            // the "snapshot" key into an HTML string, which Html.fromHtml renders as styled text.
            if (entity.status == null) {
                sStatus.setText("");
            } else {
                sStatus.setText(Html.fromHtml(DataCachePolicy.getColorValueWithPrefix("snapshot", entity.status)));
            }
            // The listener is replaced on each initView call, so after fresh data arrives a tap
            // uses the newest entity's sourceDiskId rather than the cached one.
            sourceArea.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        String.valueOf(Verifier.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Opens the disk detail with this activity's pluginId and regionId fields, an
                    // empty string, and the snapshot's source disk id.
                    EcsDiskDetailActivity.launch(SnapshotsDetailActivity.this, pluginId, regionId, "",
                            entity.sourceDiskId);
                    // Counts each source-disk tap under the "ECS_Con" / "SourceDisk" event.
                    TrackUtils.count("ECS_Con", "SourceDisk");
                }
            });
        }
    }
}
