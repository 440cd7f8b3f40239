/*
 * Displays the attributes of one RDS instance, identified by the regionId_ and instanceId_ intent
 * extras. onCreate binds the text views and sets up a header whose back button finishes the
 * activity. It then calls refreshData, which asks Mercury for the instance and renders the result
 * through updateView. updateView turns raw entity fields into display text: status by lock mode,
 * an expiry countdown for instances that are not postpaid, and units on memory and storage.
 */
package com.alibaba.aliyun.biz.products.rds.instance.detail;

import android.app.Activity;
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
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

public class RdsInstanceDetailActivity extends AliyunBaseActivity {
    /**
     * Extra keys that refreshData reads back from the intent.
     */
    private static final String INSTANCE_ID = "instanceId_";
    private static final String REGION_ID = "regionId_";

    /**
     * Opens whatever screen is registered at the "/rds/detail" route, passing only the instance
     * and region extras.
     */
    public static void startActivity(Activity invoker, String instanceId, String regionId) {
        ARouter.getInstance().build("/rds/detail", "rds").withString("instanceId_", instanceId).withString("regionId_", regionId).navigation(invoker);
    }

    TextView rdsInstanceId;
    TextView rdsInstanceDesc;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rds_instance_detail);
        rdsInstanceId = (TextView) findViewById(R.id.rds_instance_id_);
        rdsInstanceDesc = (TextView) findViewById(R.id.rds_instance_desc);
        rdsInstanceType = (TextView) findViewById(R.id.rds_instance_type);
        rdsInstanceStatus = (TextView) findViewById(R.id.rds_instance_status);
        rdsInstanceRegion = (TextView) findViewById(R.id.rds_instance_region);
        rdsInstanceZone = (TextView) findViewById(R.id.rds_instance_zone);
        rdsInstanceCreateTime = (TextView) findViewById(R.id.rds_instance_create_time);
        rdsInstanceExpireTime = (TextView) findViewById(R.id.rds_instance_expire_time);
        rdsInstanceExpireTimeItem = (LinearLayout) findViewById(R.id.rds_instance_expire_time_item);
        rdsInstanceEngineType = (TextView) findViewById(R.id.rds_instance_engine_type);
        rdsInstanceMemory = (TextView) findViewById(R.id.rds_instance_memory);
        rdsInstanceStorage = (TextView) findViewById(R.id.rds_instance_storage);
        rds_instance_payType = (TextView) findViewById(R.id.rds_instance_payType);
        renderHeader();
        refreshData();

        TrackUtils.count("Home", "RDSDetail");
    }

    /**
     * A null entity leaves every view untouched. refreshData relies on this when fetchData returns
     * null.
     */
    private void updateView(RdsInstanceEntity entity) {
        if(entity != null) {
            rdsInstanceId.setText(entity.dBInstanceId);

            // A lockMode of "unlock", in any letter case, shows the coloured instance status. Any
            // other lock mode shows the lock-mode value looked up with the "lockmode" prefix, and
            // an empty lock mode leaves the status blank.
            if (!TextUtils.isEmpty(entity.lockMode)) {
                if(entity.lockMode.toLowerCase().equals("unlock")){
                    rdsInstanceStatus.setText(Html.fromHtml(Consts.getColorValue(entity.dBInstanceStatus)));
                }else{
                    rdsInstanceStatus.setText(Html.fromHtml(Consts.getColorValueWithPrefix("lockmode",entity.lockMode)));
                }
            } else {
                rdsInstanceStatus.setText("");
            }


            // Postpaid hides the expiry row. Any other pay type, including an empty one, shows the
            // row, and it is filled only when expireTime is set.
            if (!TextUtils.isEmpty(entity.payType) && entity.payType.equals("Postpaid")) {
                rdsInstanceExpireTimeItem.setVisibility(View.GONE);
            }  else {
                if (entity.expireTime != null) {
                    // expireTime is compared with System.currentTimeMillis, so it is treated as
                    // epoch milliseconds.
                    if (entity.expireTime > System.currentTimeMillis()) {
                        // Counts whole days left, truncated. Example: 20 days 5 hours is
                        // 1,746,000,000 ms; dividing by 1000, 3600 and 24 gives 485 hours and then
                        // 20 days.
                        long exp = (entity.expireTime - System.currentTimeMillis()) / 1000 / 3600 / 24;
                        // Fewer than 15 whole days turns the text red. For example, 14 days 23
                        // hours truncates to 14 and shows in red.
                        if (exp < 15) {
                            rdsInstanceExpireTime.setTextColor(getResources().getColor(R.color.red));
                        }
                        rdsInstanceExpireTime.setText(exp + "天后过期");
                    } else {
                        // An expiry time at or before now shows the formatted expiry date in red.
                        rdsInstanceExpireTime.setText("已于 "+DateUtil.formatAsY4m2d2(entity.expireTime)+" 到期");
                        rdsInstanceExpireTime.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }

            rds_instance_payType.setText(Consts.getNormalValue(entity.payType));

            rdsInstanceRegion.setText(Consts.getNormalValue(entity.regionId));

            rdsInstanceZone.setText(Consts.getNormalValue(entity.zoneId));

            rdsInstanceDesc.setText(entity.dBInstanceDescription);

            // A null memorySize shows "N/A". Otherwise " MB" is appended, so 2048 becomes "2048
            // MB".
            rdsInstanceMemory.setText(entity.memorySize == null?"N/A":entity.memorySize + " MB");

            rdsInstanceType.setText(Consts.getValeByPrefix("rds",entity.dBInstanceType));

            rdsInstanceEngineType.setText(entity.dbEngine);

            // A null or empty storage value shows blank text rather than a bare " GB".
            rdsInstanceStorage.setText(!TextUtils.isEmpty(entity.storage) ? entity.storage + " GB" : "");

            // A null createTime shows blank text instead of calling the date formatter.
            rdsInstanceCreateTime.setText(entity.createTime == null ? "" : DateUtil.formatAsY4m2d2(entity.createTime));

        }
    }

    private void renderHeader() {
        AliyunHeader mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.instanceDetail));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void refreshData(){
        // fetchData both returns an entity and later calls back. The returned entity is rendered
        // at once, and non-null callback data renders again over it.
        RdsInstanceEntity result = Mercury.getInstance().fetchData(new RdsInstanceDetail(getIntent().getStringExtra(REGION_ID), getIntent().getStringExtra(INSTANCE_ID)), new GenericsCallback<RdsInstanceEntity>() {
            @Override
            public void onSuccess(RdsInstanceEntity data) {
                if(data != null){
                    updateView(data);
                }
            }
        });

        // May be null. updateView ignores null, so the screen then waits for the callback.
        updateView(result);
    }
}
