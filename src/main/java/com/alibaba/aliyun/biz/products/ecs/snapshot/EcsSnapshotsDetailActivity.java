/*
 * Shows the details of one ECS snapshot: its name, ID, status, progress, creation date and source
 * disk. The snapshot arrives in one of two ways. Either the launching intent carries it whole, or
 * it carries only an ID plus a region, and loadSnapshot then asks the one-console
 * DescribeSnapshots API for it and binds the first result. onCreate must look up every view before
 * loadSnapshot runs, because bindSnapshot writes into them. Tapping the source-disk row opens the
 * disk detail screen for that snapshot's source disk.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSnapshots;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;

/**
 * Registers the screen under this route path; a routed launch must supply the same extra keys that
 * onCreate reads from the intent.
 */
@Route(path = "/snapshot/detail", extras = -2147483647)
public class EcsSnapshotsDetailActivity extends AliyunBaseActivity {
    /**
     * Read from intent extras in onCreate; pluginId and regionId are later passed on to the disk
     * detail screen.
     */
    public String pluginId;
    public String regionId;
    public String snapshotId;
    /**
     * Set only when the caller passes a whole snapshot; when it is null, loadSnapshot fetches the
     * snapshot by snapshotId instead.
     */
    public DescribeSnapshotsResult.Snapshot snapshot;

    public KAliyunHeader2 header;

    public TextView nameText;
    public TextView idText;
    public TextView statusText;
    public TextView progressText;
    public TextView timeText;
    public TextView sourceText;
    public RelativeLayout sourceArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_detail);

        header = (KAliyunHeader2) findViewById(R.id.common_header);

        nameText = (TextView) findViewById(R.id.s_name);
        idText = (TextView) findViewById(R.id.s_id);
        statusText = (TextView) findViewById(R.id.s_status);
        progressText = (TextView) findViewById(R.id.s_process);
        timeText = (TextView) findViewById(R.id.s_time);
        sourceText = (TextView) findViewById(R.id.s_source);
        sourceArea = (RelativeLayout) findViewById(R.id.sourceArea);

        // These keys must match the ones the two launch methods write; a missing extra yields
        // null.
        pluginId = getIntent().getStringExtra("pluginId_");
        regionId = getIntent().getStringExtra("regionId");
        snapshotId = getIntent().getStringExtra("snapshotId_");

        snapshot = getIntent().getParcelableExtra("snapshot_");

        // An empty or missing plugin ID falls back to "1", so the disk detail link always receives
        // a non-empty value.
        if (TextUtils.isEmpty(pluginId)) {
            pluginId = "1";
        }

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs only after every view field is assigned, since binding may write into the views
        // straight away.
        loadSnapshot(regionId, snapshotId);
    }

    /**
     * Launches by ID only; the detail screen then loads the snapshot through the API.
     */
    public static void launch(Activity context, String pluginId, String regionId, String snapshotId) {
        Intent intent = new Intent(context, EcsSnapshotsDetailActivity.class);
        intent.putExtra("pluginId_", pluginId);
        intent.putExtra("regionId", regionId);
        intent.putExtra("snapshotId_", snapshotId);
        context.startActivity(intent);
    }

    /**
     * No snapshot ID is sent here. The region given is the one the source disk link passes on.
     */
    public static void launch(Activity context, String pluginId, String regionId, DescribeSnapshotsResult.Snapshot snapshot) {
        Intent intent = new Intent(context, EcsSnapshotsDetailActivity.class);
        intent.putExtra("pluginId_", pluginId);
        intent.putExtra("regionId", regionId);
        intent.putExtra("snapshot_", snapshot);
        context.startActivity(intent);
    }

    /**
     * A snapshot that came with the intent is bound directly. Otherwise a DescribeSnapshots
     * request filtered to this single ID is wrapped in a one-console request and sent through
     * Mercury, and the callback binds the first snapshot returned.
     */
    public final void loadSnapshot(String regionId, String snapshotId) {
        if (snapshot == null) {
            DescribeSnapshots request = new DescribeSnapshots();
            request.regionId = regionId;
            // Double-brace initialisation builds a one-element list that holds just the requested
            // ID.
            request.setSnapshotIds(new ArrayList<String>() {
                {
                    add(snapshotId);
                }
            });
            CommonOneConsoleRequest wrapRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                    request.regionId, request.buildJsonParams());

            Mercury.getInstance().fetchData(wrapRequest, (new GenericsCallback<CommonOneConsoleResult<DescribeSnapshotsResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeSnapshotsResult> result) {
                    // Any level of the response can be null or empty; if one is, nothing is bound
                    // and the views keep their layout defaults.
                    if (result != null && result.data != null && result.data.snapshots != null && result.data.snapshots.snapshot != null
                            && result.data.snapshots.snapshot.size() > 0) {
                        // The fetched snapshot goes straight to bindSnapshot and is not stored in
                        // the snapshot field.
                        bindSnapshot(result.data.snapshots.snapshot.get(0));
                    }
                }
            }));
        }
        // Runs on both paths; when the field is null, bindSnapshot returns at once and the
        // callback is left to fill the views.
        bindSnapshot(snapshot);
    }

    /**
     * Null input is ignored, so callers can pass a snapshot that has not been loaded yet.
     */
    public final void bindSnapshot(DescribeSnapshotsResult.Snapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        idText.setText(snapshot.snapshotId);
        nameText.setText(snapshot.snapshotName);
        // creationTime is parsed to a long and then reformatted as a date string.
        timeText.setText(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(snapshot.creationTime)));
        progressText.setText(snapshot.progress);
        sourceText.setText(snapshot.sourceDiskId);


        // A null status shows empty text; otherwise Consts turns the status into coloured HTML
        // markup under the "snapshot" category.
        if (snapshot.status == null) {
            statusText.setText("");
        } else {
            statusText.setText(Html.fromHtml(Consts.getColorValueWithPrefix("snapshot", snapshot.status)));
        }

        // The listener is replaced on each bind and captures this call's snapshot. The tap
        // therefore uses its sourceDiskId and sourceDiskType together with the screen's pluginId
        // and regionId.
        sourceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcsDiskDetailActivity.launch(EcsSnapshotsDetailActivity.this, pluginId, regionId, "", snapshot.sourceDiskId, snapshot.sourceDiskType, 1);
                // Counts the source-disk tap as a usage event after the launch is requested.
                TrackUtils.count("ECS_Con", "SourceDisk");
            }
        });
    }

}
