/*
 * Shows a confirmation screen for setting one transition time on a batch of ECS instances, then
 * submits that batch in one request. The static launch method packs the instance list, time,
 * region id and status into the intent, and onCreate reads them back. onCreate stops before any
 * layout is set when a required extra is missing. Otherwise it binds the views and fills the tips
 * text locally through applyTransitionMessage, which also enables the confirm button. Confirming
 * sends every instance id with the time and region, posts a success or failure event bus message
 * with the counts, and closes the screen.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.BatchCommitTransition;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.TransitionDescription;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.BatchCommitTransitionResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcsTransferSettingConfirmActivity extends AliyunBaseActivity {
    public static final String PARAM_INSTANCES = "instances";
    /**
     * Key for the time extra; launch and onCreate must use the same key, or the time reads back as
     * 0 and the screen stays empty.
     */
    public static final String PARAM_TIME = "time_";
    public static final String PARAM_STATUS = "status";

    public ArrayList<QueryTransitionListResult> transitionInstances;
    public long transitionTime;
    public String regionId;
    public String status;
    public KAliyunHeader2 header;
    public TextView tipsView;
    public CommonTipsDialog tipsDialog;
    public MainButton confirmButton;

    /**
     * A missing activity target is caught here and reported with a toast, so the caller does not
     * crash.
     */
    public static void launch(Activity activity, ArrayList<QueryTransitionListResult> transitionInstances, long time, String regionId, String status) {
        Intent intent = new Intent(activity, EcsTransferSettingConfirmActivity.class);
        try {
            intent.putParcelableArrayListExtra(PARAM_INSTANCES, transitionInstances);
            intent.putExtra(PARAM_TIME, time);
            intent.putExtra("regionId", regionId);
            intent.putExtra("status", status);
            activity.startActivity(intent);
        }catch (ActivityNotFoundException e) {
            AliyunUI.showToast(activity.getString(R.string.ecs_error_move));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returning after super.onCreate leaves the activity open with no content view and all
        // view fields null.
        if (intent == null) {
            return;
        }
        transitionInstances = intent.getParcelableArrayListExtra(PARAM_INSTANCES);
        // 0 is the "absent" default and is rejected by the check below, so a real time of 0 cannot
        // be confirmed.
        transitionTime = intent.getLongExtra(PARAM_TIME, 0);
        regionId = intent.getStringExtra("regionId");
        status = intent.getStringExtra("status");
        // Preconditions are a non-empty instance list, a non-zero time and a non-empty region id;
        // status may be null. Failing any of them leaves a blank screen.
        if (transitionInstances == null || transitionInstances.size() == 0 || transitionTime == 0
            || TextUtils.isEmpty(regionId)) {
            return;
        }
        setContentView(com.alibaba.aliyun.R.layout.activity_ecs_transfer_setting_confirm);
        header = (com.alibaba.aliyun.uikit.widget.KAliyunHeader2)findViewById(com.alibaba.aliyun.R.id.header);
        tipsView = (TextView) findViewById(R.id.tips);
        confirmButton = (MainButton) findViewById(R.id.confirm);
        // The button stays disabled until tips text has been applied, so the user cannot confirm
        // before reading it.
        confirmButton.setEnabled(false);
        header.setTitle(getString(R.string.ecs_confirm_notify));
        header.showLeft();
        header.showRight();
        header.setRightViewRes(R.drawable.ic_help_gray);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true shows the local explanation text right away instead of fetching it
                // remotely.
                showExplanation(true);
                TrackUtils.count("Migrate", "Info");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only instance ids are sent, in the same order as transitionInstances.
                List<String> commitInstances = new ArrayList<>();
                for (QueryTransitionListResult result : transitionInstances) {
                    commitInstances.add(result.instanceId);
                }
                Mercury.getInstance().fetchData(new BatchCommitTransition(commitInstances, transitionTime,
                    regionId), new DefaultCallback<CommonMobileResult<List<BatchCommitTransitionResult>>>(
                    EcsTransferSettingConfirmActivity.this, getString(R.string.waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        // This callback does not finish the activity, so the screen stays open
                        // after a failed request.
                        super.onException(exception);

                    }

                    @Override
                    public void onSuccess(CommonMobileResult<List<BatchCommitTransitionResult>> result) {
                        super.onSuccess(result);
                        // A null reply or payload only shows a toast and keeps the screen open;
                        // finish is reached only on the else path.
                        if (result == null || result.result == null) {
                            AliyunUI.showNewToast(getString(R.string.ecs_set_reboot_time_fail), 2);
                        } else {
                            // Only non-null entries with isSuccess set count. The failure count
                            // comes from the number of instances sent, so entries missing from the
                            // reply count as failures.
                            int successCount = 0;
                            for (BatchCommitTransitionResult item : result.result) {
                                if (item != null && item.isSuccess) {
                                    successCount++;
                                }
                            }
                            Map<String, Object> params = new HashMap<>();
                            int failureCount = transitionInstances.size() - successCount;
                            params.put("failure_count", failureCount);
                            params.put("success_count", successCount);
                            // Full and partial success both post "set_transfer_time_success". For
                            // example, 3 sent and 2 succeeded gives failure_count 1 and posts
                            // success. 3 sent and 0 succeeded goes to the else branch and posts
                            // "set_transfer_time_failure".
                            if (successCount == transitionInstances.size()) {
                                Bus.getInstance().send(EcsTransferSettingConfirmActivity.this, new Message(
                                    "set_transfer_time_success", params));
                            } else if (successCount > 0 && failureCount > 0) {
                                Bus.getInstance().send(EcsTransferSettingConfirmActivity.this, new Message(
                                    "set_transfer_time_success", params));
                            } else {
                                Bus.getInstance().send(EcsTransferSettingConfirmActivity.this, new Message(
                                    "set_transfer_time_failure", params));
                            }
                            finish();
                        }
                    }
                });
                // Tracking runs as soon as the request is issued, without waiting for its reply;
                // status "false" is counted as not booked, and anything else, including null, as
                // booked.
                if ("false".equals(status)) {
                    TrackUtils.count("Migrate", "Nonbooked_Confirm");
                } else {
                    TrackUtils.count("Migrate", "Booked_Confirm");
                }
            }
        });
        // not request but directly get transition msg content
        applyTransitionMessage();
    }

    /**
     * Fetches tips text for the given key remotely. Only a reply carrying a non-null string
     * replaces the tips and enables the button; any other reply leaves both unchanged.
     */
    public final void loadTipsMessage(String key) {
        Mercury.getInstance().fetchData(new TransitionDescription(key),
            new GenericsCallback<CommonMobileResult<PlainResult>>() {
                @Override
                public void onSuccess(CommonMobileResult<PlainResult> explanationResult) {
                    if (explanationResult != null && explanationResult.result != null && explanationResult.result.stringValue != null) {
                        tipsView.setText(explanationResult.result.stringValue);
                        confirmButton.setEnabled(true);
                    }
                }
            });
    }

    /**
     * true shows the locally held explanation at once. false fetches the "tranferExplanation" text
     * and shows the dialog only when the reply has a string. Either way, the dialog is created
     * once, its title is set only at creation, and its content is replaced on every call.
     */
    private void showExplanation(boolean waitingForResult){
        if (waitingForResult) {
            if (tipsDialog == null) {
                tipsDialog = new CommonTipsDialog(EcsTransferSettingConfirmActivity.this);
                tipsDialog.setTitle(getString(R.string.ecs_des_move));
            }
            tipsDialog.setContent(EcsTransferConsts.getExplanation(this));
            tipsDialog.show();
        } else {
            Mercury.getInstance().fetchData(new TransitionDescription("tranferExplanation"),
                new GenericsCallback<CommonMobileResult<PlainResult>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<PlainResult> explanationResult) {
                        if (explanationResult != null && explanationResult.result != null && explanationResult.result.stringValue != null) {
                            if (tipsDialog == null) {
                                tipsDialog = new CommonTipsDialog(EcsTransferSettingConfirmActivity.this);
                                tipsDialog.setTitle(getString(R.string.ecs_des_move));
                            }
                            tipsDialog.setContent(explanationResult.result.stringValue);
                            tipsDialog.show();
                        }
                    }
                });
        }
    }

    /**
     * Fills the tips from a local source with no request and enables the button; it needs tipsView
     * and confirmButton already bound, so it must run after the findViewById calls in onCreate.
     */
    public final void applyTransitionMessage() {
        String msgContent = EcsTransferConsts.getEcsTransitionMsgContent();
        tipsView.setText(msgContent);
        confirmButton.setEnabled(true);
    }
}
