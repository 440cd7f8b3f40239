/*
 * Shows the details of one RDS database instance. onActivityCreated reads the region and instance
 * ids from the fragment arguments, binds the detail views, then calls refreshData. refreshData
 * asks Mercury for an RdsInstanceDetail and renders the entity it returns at once. It renders
 * again whenever the callback delivers a non-null entity. updateView is the only place that writes
 * to the views, so both passes follow the same formatting rules.
 */
package com.alibaba.aliyun.biz.products.rds.instance.detail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsInstanceDetail;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

/**
 * 实例详情片段
 */
public class RdsInstanceDetailFragment extends AliyunBaseFragment {

    /**
     * Argument keys under which the caller stores the region and instance ids; onActivityCreated
     * reads them back with these exact strings.
     */
    private static final String REGION_ID = "regionId_";
    private static final String INSTANCE_ID = "instanceId_";
    /**
     * These stay null when the fragment has no arguments, and are then passed on to
     * RdsInstanceDetail as they are.
     */
    private String regionId;
    private String instanceId;
    TextView rdsInstanceId;
    TextView rdsInstanceDesc;
    LinearLayout rdsInstanceDescLayout;
    TextView rdsInstanceType;
    TextView rdsInstanceStatus;
    TextView rdsInstanceRegion;
    TextView rdsInstanceZone;
    TextView rdsInstanceCreateTime;
    TextView rdsInstanceExpireTime;
    LinearLayout rdsInstanceExpireTimeItem;
    TextView rdsInstanceEngineType;
    TextView rdsInstanceMemory;
    TextView rdsInstanceStorage;
    TextView rds_instance_payType;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            regionId = args.getString(REGION_ID);
            instanceId = args.getString(INSTANCE_ID);
        }

        // The views must be looked up before refreshData, because updateView writes to every one
        // of these fields and may run during that call.
        rdsInstanceId = (TextView) mView.findViewById(R.id.rds_instance_id_);
        rdsInstanceDesc = (TextView) mView.findViewById(R.id.rds_instance_desc);
        rdsInstanceDescLayout = (LinearLayout) mView.findViewById(R.id.rds_instance_desc_item);
        rdsInstanceType = (TextView) mView.findViewById(R.id.rds_instance_type);
        rdsInstanceStatus = (TextView) mView.findViewById(R.id.rds_instance_status);
        rdsInstanceRegion = (TextView) mView.findViewById(R.id.rds_instance_region);
        rdsInstanceZone = (TextView) mView.findViewById(R.id.rds_instance_zone);
        rdsInstanceCreateTime = (TextView) mView.findViewById(R.id.rds_instance_create_time);
        rdsInstanceExpireTime = (TextView) mView.findViewById(R.id.rds_instance_expire_time);
        rdsInstanceExpireTimeItem = (LinearLayout) mView.findViewById(R.id.rds_instance_expire_time_item);
        rdsInstanceEngineType = (TextView) mView.findViewById(R.id.rds_instance_engine_type);
        rdsInstanceMemory = (TextView) mView.findViewById(R.id.rds_instance_memory);
        rdsInstanceStorage = (TextView) mView.findViewById(R.id.rds_instance_storage);
        rds_instance_payType = (TextView) mView.findViewById(R.id.rds_instance_payType);

        refreshData();

        // Records one view of the detail page on each onActivityCreated call.
        TrackUtils.count("Home", "RDSDetail");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rds_instance_detail;
    }

    /**
     * Fills every detail view from one entity. A null entity leaves the views untouched, which is
     * what happens when fetchData returns nothing directly.
     */
    private void updateView(RdsInstanceEntity rdsInstance) {
        if (rdsInstance != null) {
            rdsInstanceId.setText(rdsInstance.dBInstanceId);
            // Status depends on lockMode: an empty lockMode blanks the status, "unlock" in any
            // case shows the coloured instance status, and any other value shows the coloured lock
            // mode instead.
            if (!TextUtils.isEmpty(rdsInstance.lockMode)) {
                if (rdsInstance.lockMode.toLowerCase().equals("unlock")) {
                    rdsInstanceStatus.setText(Html.fromHtml(Consts.getColorValue(rdsInstance.dBInstanceStatus)));
                } else {  // 被锁定
                    rdsInstanceStatus.setText(Html.fromHtml(Consts.getColorValueWithPrefix("lockmode", rdsInstance.lockMode)));
                }
            } else {
                rdsInstanceStatus.setText("");
            }
            // Only an exact "Postpaid" hides the expiry row. Any other pay type, including an
            // empty one, keeps the row and fills it only when expireTime is set.
            if (!TextUtils.isEmpty(rdsInstance.payType) && rdsInstance.payType.equals("Postpaid")) {
                rdsInstanceExpireTimeItem.setVisibility(View.GONE);
            } else {
                Long expireTime = rdsInstance.expireTime;
                if (expireTime != null) {
                    if (expireTime > System.currentTimeMillis()) {
                        // Whole days left, truncated. An expiry 36 hours away gives 129,600,000
                        // ms, then 129,600 s, 36 h and 1 day, so the text reads 1天后过期 and turns
                        // red because 1 is under 15.
                        long dt = (expireTime - System.currentTimeMillis()) / 1000L / 3600L / 24L;
                        if (dt < 15) {
                            rdsInstanceExpireTime.setTextColor(getResources().getColor(R.color.red));
                        }
                        rdsInstanceExpireTime.setText(dt + "天后过期");
                    } else {
                        // A past expiry shows the date instead of a day count and is always red.
                        rdsInstanceExpireTime.setText("已于 " + DateUtil.formatAsY4m2d2(expireTime) + " 到期");
                        rdsInstanceExpireTime.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
            rds_instance_payType.setText(Consts.getNormalValue(rdsInstance.payType));

            rdsInstanceRegion.setText(Consts.getNormalValue(rdsInstance.regionId));
            rdsInstanceZone.setText(Consts.getNormalValue(rdsInstance.zoneId));
            if (!TextUtils.isEmpty(rdsInstance.dBInstanceDescription)) {
                rdsInstanceDescLayout.setVisibility(View.VISIBLE);
                rdsInstanceDesc.setText(rdsInstance.dBInstanceDescription);
            } else {
                rdsInstanceDescLayout.setVisibility(View.GONE);
            }

            // Memory is shown in MB, so 2048 becomes "2048 MB". Storage gets GB appended, and an
            // empty storage or a null create time leaves its view empty.
            rdsInstanceMemory.setText(rdsInstance.memorySize == null ? "N/A" : rdsInstance.memorySize + " MB");
            rdsInstanceType.setText(Consts.getValeByPrefix("rds", rdsInstance.dBInstanceType));
            rdsInstanceEngineType.setText(rdsInstance.dbEngine);
            rdsInstanceStorage.setText(TextUtils.isEmpty(rdsInstance.storage) ? "" : rdsInstance.storage + " GB");
            rdsInstanceCreateTime.setText(rdsInstance.createTime == null ? "" : DateUtil.formatAsY4m2d2(rdsInstance.createTime));
        }
    }

    /**
     * Renders twice: first the entity fetchData returns at once, which may be null, then any
     * non-null entity passed to onSuccess.
     */
    private void refreshData() {
        RdsInstanceEntity instance = Mercury.getInstance().fetchData(new RdsInstanceDetail(regionId, instanceId), new GenericsCallback<RdsInstanceEntity>() {
            @Override
            public void onSuccess(RdsInstanceEntity rdsInstanceEntity) {
                // A null result in the callback is ignored, so the views keep what the first pass
                // showed.
                if (rdsInstanceEntity != null) {
                    updateView(rdsInstanceEntity);
                }
            }
        });

        updateView(instance);
    }
}
