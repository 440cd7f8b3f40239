/*
 * Entry screen for changing an ECS instance's configuration, offering upgrade, temporary bandwidth
 * and downgrade as selectable cards. Instance data comes either as a parcelable extra or, given
 * region and instance ids, from a DescribeInstances request. Each arrival of data goes through
 * updateVisibility, which hides cards that do not apply. Tapping a card highlights it via
 * applyStep, and each card's next button opens the matching follow-up screen once attributes is
 * set. The downgrade button also checks the expiry time and otherwise shows a tip dialog.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.updowngrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;

@Route(path = "/ecs/configuration", extras = -2147483647)
public class EcsUpDownGradeEntryActivity extends AliyunBaseActivity {

    public KAliyunHeader2 header;
    public LinearLayout upgradeLayout;
    public LinearLayout upgradeDetail;
    public TextView upgradeNext;

    public LinearLayout bandwidthLayout;
    public LinearLayout bandwidthDetail;
    public TextView bandwidthNext;

    public LinearLayout downgradeLayout;
    public LinearLayout downgradeDetail;
    public TextView downgradeNext;

    /**
     * Selected card: 0 none, 1 upgrade, 2 bandwidth, 3 downgrade. It starts at 0, so the first
     * applyStep has nothing to reset.
     */
    public int currentStep = 0;
    public String regionId;
    public String instanceId;
    /**
     * Needed by every next button and by updateVisibility. It stays null until the extra or the
     * describe request supplies it.
     */
    public InstanceAttributes attributes;

    /**
     * The previous dialog is passed back into CommonDialog.create on each later rejected downgrade
     * tap.
     */
    public CommonDialog dialog;

    // Highlights the chosen option (1 upgrade, 2 bandwidth, 3 downgrade) and resets the previous one
    public final void applyStep(int newStep) {
        // Tapping the already selected card returns early, so a card never toggles off.
        if (newStep == currentStep) {
            return;
        }

        // The old card is reset before the new one is highlighted, so at most one detail panel is
        // visible at a time.
        switch (currentStep) {
            case 1:
                upgradeLayout.setBackgroundResource(R.drawable.bg_white_full_border_bold_empty_round_2);
                upgradeDetail.setVisibility(View.GONE);
                break;
            case 2:
                bandwidthLayout.setBackgroundResource(R.drawable.bg_white_full_border_bold_empty_round_2);
                bandwidthDetail.setVisibility(View.GONE);
                break;
            case 3:
                downgradeLayout.setBackgroundResource(R.drawable.bg_white_full_border_bold_empty_round_2);
                downgradeDetail.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        switch (newStep) {
            case 1:
                upgradeLayout.setBackgroundResource(R.drawable.bg_blue_600_empty_round_2);
                upgradeDetail.setVisibility(View.VISIBLE);
                break;
            case 2:
                bandwidthLayout.setBackgroundResource(R.drawable.bg_blue_600_empty_round_2);
                bandwidthDetail.setVisibility(View.VISIBLE);
                break;
            case 3:
                downgradeLayout.setBackgroundResource(R.drawable.bg_blue_600_empty_round_2);
                downgradeDetail.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Stored last so the next call knows which card to reset.
        currentStep = newStep;
    }

    /**
     * Starts the screen with instance data already known, so onCreate skips the network lookup.
     * The "entity_" key must match the one onCreate reads with getParcelableExtra.
     */
    public static void launch(Activity activity, InstanceAttributes attributes) {
        Intent intent = new Intent(activity, EcsUpDownGradeEntryActivity.class);
        intent.putExtra("entity_", attributes);

        activity.startActivity(intent);
    }

    /**
     * Queries one instance by id within its region. On success the first returned instance
     * replaces attributes and updateVisibility runs again. Failures and exceptions get only
     * DefaultCallback's own handling.
     */
    public final void loadInstance(String regionId, String instanceId) {
        DescribeInstances describeInstances = new DescribeInstances();
        describeInstances.regionId = regionId;
        describeInstances.region = RegionUtil.getRegionByRegionId(regionId);
        // One-element list holding just the requested id.
        describeInstances.setInstanceIds(new ArrayList<String>() {{
            add(instanceId);
        }});

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(),
                describeInstances.apiName(), regionId, describeInstances.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeInstancesResult>>(this, "", "查询中...") {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                    }

                    @Override
                    public void onSuccess(
                            CommonOneConsoleResult<DescribeInstancesResult> result) {
                        super.onSuccess(result);
                        // A missing level in the response, or an empty instance list, leaves
                        // attributes null, so the next buttons stay inert.
                        if (result == null || result.data == null || result.data.instances == null
                                || result.data.instances.instance == null) {
                            return;
                        }
                        if (result.data.instances.instance.size() > 0) {
                            attributes = result.data.instances.instance.get(0);
                            updateVisibility();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra and both ids are read regardless; the ids only matter when the extra is
            // absent.
            attributes = (InstanceAttributes) intent.getParcelableExtra("entity_");
            regionId = intent.getStringExtra("regionId");
            instanceId = intent.getStringExtra("instanceId_");
        }
        // With neither instance data nor both ids, no layout is set and no listeners are attached.
        if (attributes == null && (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(instanceId))) {
            return;
        }
        setContentView(R.layout.activity_updowngrade_entry);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        upgradeLayout = (LinearLayout) findViewById(R.id.upgrade_layout);
        upgradeDetail = (LinearLayout) findViewById(R.id.upgrade_detail);
        upgradeNext = (TextView) findViewById(R.id.upgrade_next);

        bandwidthLayout = (LinearLayout) findViewById(R.id.bandwidth_layout);
        bandwidthDetail = (LinearLayout) findViewById(R.id.bandwidth_detail);
        bandwidthNext = (TextView) findViewById(R.id.bandwidth_next);

        downgradeLayout = (LinearLayout) findViewById(R.id.downgrade_layout);
        downgradeDetail = (LinearLayout) findViewById(R.id.downgrade_detail);
        downgradeNext = (TextView) findViewById(R.id.downgrade_next);
        header.setTitle("升降配");
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStep(1);
            }
        });

        upgradeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next buttons ignore taps while attributes is null, e.g. while loadInstance is
                // still running.
                if (attributes == null) {
                    return;
                }
                EcsUpDownGradeConfigActivity.launch(EcsUpDownGradeEntryActivity.this, attributes, EcsUpDownGradeConsts.TYPE_UP_GRADE);
                TrackUtils.count("ECS_Con", "Upgrade");
            }
        });

        bandwidthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStep(2);
            }
        });

        bandwidthNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attributes == null) {
                    return;
                }
                // Opens the temporary bandwidth screen with the same instance data.
                EcsTempBandWidthUpdateActivity.launch(EcsUpDownGradeEntryActivity.this, attributes);
                TrackUtils.count("ECS_Con", "BandwidthUP");
            }
        });

        downgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStep(3);
            }
        });

        downgradeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attributes == null) {
                    return;
                }
                // expiredTime is parsed into milliseconds for comparison with the current time. A
                // null parse result falls through to the tip dialog.
                Long startTime = TimeUtils.parseTimeHHMMToLong(attributes.expiredTime);
                long currentDate = System.currentTimeMillis();
                // Downgrade is only offered within 15 days of expiry
                if (startTime != null && (startTime - currentDate) < (15 * 24 * 3600 * 1000L)) {
                    EcsUpDownGradeConfigActivity.launch(EcsUpDownGradeEntryActivity.this, attributes, EcsUpDownGradeConsts.TYPE_DOWN_GRADE);
                    TrackUtils.count("ECS_Con", "Demotion");
                    return;
                }
                // Reached when expiry is unparseable or more than 15 days away; the dialog shows
                // the downgrade-time tip with an acknowledge label.
                dialog = CommonDialog.create(EcsUpDownGradeEntryActivity.this, dialog, null,
                        getString(R.string.ecs_downgrade_time_tip), null, getString(R.string.action_get_it), null, null);
                dialog.show();
            }
        });

        // Runs before any fetch so a passed-in extra takes effect at once. With attributes still
        // null it does nothing, and loadInstance calls it again on success.
        updateVisibility();
        if (attributes == null) {
            loadInstance(regionId, instanceId);
        }
    }

    /**
     * Depends on the card views bound in onCreate, so it must not run before them. The bandwidth
     * card shows only for pay-by-bandwidth charging, compared case-insensitively. Only the
     * bandwidth card is ever made visible here; upgrade is only hidden. So an expired
     * pay-by-bandwidth instance ends with just the downgrade card visible.
     */
    public final void updateVisibility() {
        if (attributes != null) {
            if (EcsCommonConst.InternetChargeType.INTERNET_CHARGE_TYPE_PAY_BYBANDWIDTH.getType().equalsIgnoreCase(attributes.internetChargeType)) {
                bandwidthLayout.setVisibility(View.VISIBLE);
            } else {
                bandwidthLayout.setVisibility(View.GONE);
            }
            final long currentTime = System.currentTimeMillis();
            final Long expiredTime = TimeUtils.parseTimeHHMMToLong(attributes.expiredTime);
            // An unparseable expiry (null) hides nothing.
            if (expiredTime != null && currentTime > expiredTime) {
                bandwidthLayout.setVisibility(View.GONE);
                upgradeLayout.setVisibility(View.GONE);
            }
        }
    }
}
