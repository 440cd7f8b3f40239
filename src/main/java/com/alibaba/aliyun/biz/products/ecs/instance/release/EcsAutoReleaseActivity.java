/*
 * Lets the user release a cloud server instance immediately or schedule, change or cancel its
 * automatic release time. onCreate binds the views and picks the starting mode from whether the
 * instance already has an autoReleaseTime. After that, the action picker switches modes through
 * updateReleaseMode, and the date and time dialogs fill the shared year..minute fields. The
 * confirm button either opens a confirmation dialog that leads to releaseEcsInstance, or builds a
 * local timestamp for modifyAutoReleaseTime. Each request that succeeds shows a toast, finishes
 * the activity and broadcasts a list-refresh message.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.release;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DeleteInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ModifyInstanceAutoReleaseTime;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DeleteInstanceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.ModifyInstanceAutoReleaseTimeResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * ARouter registers the activity under this path, so callers open it through the router rather
 * than by class.
 */
@Route(path = "/ecs/instance/release", extras = -2147483647)
public class EcsAutoReleaseActivity extends AliyunBaseActivity {

    private KAliyunHeader header;
    private List_1 nameItem;
    private List_3 actionItem;
    private List_3 dateItem;
    private List_3 timeItem;

    private TextView closeButton;
    private TextView tipsText;

    /**
     * Marked for ARouter injection; every screen action reads instanceId, instanceName, regionId
     * or autoReleaseTime from it.
     */
    @Autowired
    public InstanceAttributes instanceAttributes;

    /**
     * Created lazily on the first tap of the action row and reused afterwards, so its listener and
     * buttons are configured only once.
     */
    private OptionsPickerView<String> actionPicker;
    /**
     * Filled in onCreate in the order immediate then timed, so option index 0 and 1 line up with
     * immediateMode and timedMode.
     */
    private ArrayList<String> actionOptions = new ArrayList<>();

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    private CommonDialog dialog;

    /**
     * These two values double as picker option indexes, and releaseMode holds one of them for the
     * confirm handler to branch on.
     */
    private final int immediateMode = 0;
    private final int timedMode = 1;

    private int releaseMode;

    /**
     * A value of -1 means not chosen yet; the confirm handler and both picker callbacks test year
     * and hour against zero for that reason. month keeps Calendar's zero-based numbering.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int hour = -1;
    private int minute = -1;

    /**
     * Shows or hides the date and time rows, the tips and the close button for the given mode, and
     * stores the mode last so the confirm handler sees it.
     */
    private void updateReleaseMode(int mode) {
        if (mode == timedMode) {
            dateItem.setVisibility(View.VISIBLE);
            timeItem.setVisibility(View.VISIBLE);
            actionItem.setContent("定时释放");

            // Month is stored zero-based, so Calendar month 0 is shown as "-1-" in the label.
            if (year < 0) {
                dateItem.setContent("请选择");
            } else {
                dateItem.setContent(year + "-" + (month + 1) + "-" + day);
            }

            if (hour < 0) {
                timeItem.setContent("请选择");
            } else {
                timeItem.setContent(formatTime(hour, minute));
            }

            // Timed mode always starts with confirm disabled; only a date or time callback that
            // passes isScheduledTimeValid enables it again. This holds even when an existing
            // schedule was loaded.
            header.setRightTextEnable(false);
            // Tips are shown in timed mode either way; the close button appears only if the
            // instance already carries a schedule that can be cancelled.
            if (TextUtils.isEmpty(instanceAttributes.autoReleaseTime)) {
                tipsText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                tipsText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            dateItem.setVisibility(View.GONE);
            timeItem.setVisibility(View.GONE);
            actionItem.setContent("立即释放");

            // Immediate release needs no further input, so confirm is enabled at once.
            header.setRightTextEnable(true);
            tipsText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

        releaseMode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no injected attributes, the method returns before setContentView, so no views are
        // bound and no listeners are attached.
        if (instanceAttributes == null) {
            return;
        }

        setContentView(R.layout.activity_ecs_release);

        header = findViewById(R.id.header);
        nameItem = findViewById(R.id.name);
        actionItem = findViewById(R.id.action);
        dateItem = findViewById(R.id.date);
        timeItem = findViewById(R.id.time);
        closeButton = findViewById(R.id.close);
        tipsText = findViewById(R.id.tips);

        header.setTitle("释放实例");
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightText("确定");
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Immediate mode asks for confirmation first; only the right button of the dialog
                // sends the release request.
                if (releaseMode == immediateMode) {
                    dialog = CommonDialog.create(EcsAutoReleaseActivity.this, dialog,
                            "实例释放确认", String.format("您确定要释放以下实例吗？\n %s/%s",
                                    instanceAttributes.instanceName, instanceAttributes.instanceId), "取消", null, "确定", new CommonDialog.DialogListener() {
                                @Override
                                public void buttonLClick() {
                                    super.buttonLClick();
                                }

                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    releaseEcsInstance();
                                }
                            });
                    dialog.show();
                } else{
                    // Both a date and a time must have been chosen before a timed request is
                    // built.
                    if (year<0 || hour <0) {
                        return;
                    }

                    // Combines the chosen local date and time with seconds set to zero into epoch
                    // milliseconds for modifyAutoReleaseTime.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hour, minute, 0);
                    long timeStamp = calendar.getTimeInMillis();
                    modifyAutoReleaseTime(timeStamp);
                }
            }
        });

        nameItem.setTitle("实例名称");
        nameItem.setContent(instanceAttributes.instanceName);

        actionItem.setTitle("释放行为");
        actionOptions.add("立即释放");
        actionOptions.add("定时释放");
        actionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built once here and reused on later taps.
                if (actionPicker == null) {
                    actionPicker = new OptionsPickerView<>(EcsAutoReleaseActivity.this);
                    actionPicker.setTitle("释放行为");
                    actionPicker.setPicker(actionOptions);
                    actionPicker.setCyclic(false);
                    actionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // Index 0 is the immediate entry and any other index is timed,
                            // matching the order actionOptions was filled in.
                            if (options1 == 0) {
                                updateReleaseMode(immediateMode);
                            } else {
                                updateReleaseMode(timedMode);
                            }
                        }
                    });
                    actionPicker.setLeftButton("取消",
                            ContextCompat.getColor(EcsAutoReleaseActivity.this, R.color.text_subtlest),
                            15.0F);
                    actionPicker.setRightButton("完成",
                            ContextCompat.getColor(EcsAutoReleaseActivity.this, R.color.text_primary),
                            15.0F);
                }

                actionPicker.show();
            }
        });

        dateItem.setTitle("释放日期");
        // An existing schedule is parsed into the shared fields so that the labels and both picker
        // dialogs open at it, and the screen starts in timed mode.
        if (!TextUtils.isEmpty(instanceAttributes.autoReleaseTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtils.parseTimeHHMMToLong(instanceAttributes.autoReleaseTime));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

            updateReleaseMode(timedMode);
            closeButton.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            // With no existing schedule, the screen starts in immediate mode and every date and
            // time field stays at -1.
            updateReleaseMode(immediateMode);
            closeButton.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
        }

        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no date chosen, the dialog opens at today. That date is also written into
                // the fields, so they stay set even if the dialog is dismissed without a pick.
                if (year < 0) {
                    Calendar now = Calendar.getInstance();
                    year = now.get(Calendar.YEAR);
                    month = now.get(Calendar.MONTH);
                    day = now.get(Calendar.DAY_OF_MONTH);
                }

                datePickerDialog = new DatePickerDialog(EcsAutoReleaseActivity.this,
                        R.style.PickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // The date parameters shadow the fields, so the fields are
                                // assigned through the outer instance reference.
                                dateItem.setContent(year + "-" + (month + 1) + "-" + dayOfMonth);
                                EcsAutoReleaseActivity.this.year = year;
                                EcsAutoReleaseActivity.this.month = month;
                                EcsAutoReleaseActivity.this.day = dayOfMonth;

                                // Validity is checked only once a time also exists; a date alone
                                // leaves the confirm state as it was.
                                if (hour>=0) {
                                    if (isScheduledTimeValid()) {
                                        header.setRightTextEnable(true);
                                    } else {
                                        header.setRightTextEnable(false);
                                        AliyunUI.showToast("请将释放时间最早设置为当前时间30分钟后");
                                    }
                                }
                            }
                        }, year, month, day);
                // The date picker bounds run from now to three years ahead. The finer 30-minute
                // lower limit is checked afterwards by isScheduledTimeValid.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, 3);
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        timeItem.setTitle("释放时间");

        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with the date, an unset time is seeded from the current hour and minute, and
                // that seed stays in the fields.
                if (hour < 0) {
                    Calendar now = Calendar.getInstance();
                    hour = now.get(Calendar.HOUR_OF_DAY);
                    minute = now.get(Calendar.MINUTE);
                }

                timePickerDialog = new TimePickerDialog(EcsAutoReleaseActivity.this,
                        R.style.PickerDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                                // formatTime zero-pads the label, for example 9 and 5 become
                                // "09:05".
                                timeItem.setContent(formatTime(hourOfDay, minuteOfHour));
                                hour = hourOfDay;
                                minute = minuteOfHour;

                                // Mirrors the date callback: validity is checked only when a date
                                // is also set, and an invalid choice disables confirm and shows
                                // the 30-minute toast.
                                if (year>=0) {
                                    if (isScheduledTimeValid()) {
                                        header.setRightTextEnable(true);
                                    } else {
                                        header.setRightTextEnable(false);
                                        AliyunUI.showToast("请将释放时间最早设置为当前时间30分钟后");
                                    }
                                }
                            }
                        },
                        hour, minute, true);

                timePickerDialog.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is offered only when the instance already had a schedule; passing 0
                // to modifyAutoReleaseTime selects the unset path.
                if (!TextUtils.isEmpty(instanceAttributes.autoReleaseTime)) {
                    dialog = CommonDialog.create(EcsAutoReleaseActivity.this, dialog,
                            "关闭定时释放", "您确定要关闭该实例的定时自动释放吗？", "取消", null, "确定", new CommonDialog.DialogListener() {
                                @Override
                                public void buttonLClick() {
                                    super.buttonLClick();
                                }

                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    modifyAutoReleaseTime(0);
                                }
                            });
                    dialog.show();
                }
            }
        });
    }


    /**
     * Returns true only when the chosen local date and time lie more than 30 minutes ahead and
     * less than three years ahead of now. It reads all five shared fields, so callers invoke it
     * only after checking that both date and hour are set.
     */
    private boolean isScheduledTimeValid() {
        Calendar now = Calendar.getInstance();
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.set(year, month, day, hour, minute, 0);

        //半小时
        long interval = selectedTime.getTimeInMillis() - now.getTimeInMillis();
        // The lower bound is exclusive. A choice exactly 30 minutes ahead gives 1,800,000 ms and
        // fails, while 31 minutes ahead gives 1,860,000 ms and passes.
        if (interval <= 30 * 60 * 1000L) {
            return false;
        }

        //释放时间最晚为3年后
        Calendar maxTime = Calendar.getInstance();
        maxTime.add(Calendar.YEAR, 3);
        interval = maxTime.getTimeInMillis() - now.getTimeInMillis();

        // The upper bound is also strict: the offset from now must be smaller than the span from
        // now to the same moment three years later.
        return selectedTime.getTimeInMillis() - now.getTimeInMillis() < interval;
    }

    /**
     * Pads each part to two digits with a leading zero below 10, so (14, 7) gives "14:07" and (0,
     * 0) gives "00:00".
     */
    private String formatTime(int hourOfDay, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hourOfDay < 10) {
            builder.append(0);
        }
        builder.append(hourOfDay);
        builder.append(":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute);
        return builder.toString();
    }

    /**
     * Sends a delete request with force set for this instance and region through the common
     * console request wrapper. The callback is given a progress text while the request runs.
     */
    private void releaseEcsInstance() {
        DeleteInstance deleteInstanceRequest = new DeleteInstance();
        deleteInstanceRequest.instanceId = instanceAttributes.instanceId;
        deleteInstanceRequest.force = true;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                deleteInstanceRequest.product(),
                deleteInstanceRequest.apiName(),
                instanceAttributes.regionId,
                deleteInstanceRequest.buildJsonParams());

        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<DeleteInstanceResult>>(
                this, getString(R.string.ecs_instance_releasing)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Any transport or handler exception ends in the fixed release-failure toast, not
                // the exception text.
                AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instance_release_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DeleteInstanceResult> result) {
                super.onSuccess(result);

                // Success requires a non-empty requestId in the payload. With no payload but a
                // message, the server message is shown instead; every other case gets the generic
                // failure toast.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                    AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instance_release_success), 1);
                    EcsAutoReleaseActivity.this.finish();
                    // Broadcasts the list-refresh message after a successful release so other
                    // screens listening on the bus can reload.
                    postListUpdate();
                } else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                    AliyunUI.showNewToast(result.message, 2);
                } else {
                    AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instance_release_fail), 2);
                }
            }
        });
    }

    /**
     * Sends a message with the key "update_ecs_list" and no payload; receivers match on that key.
     */
    private void postListUpdate() {
        Message message = new Message("update_ecs_list", null);
        Bus.getInstance().send(this, message);
    }

    /**
     * Sets or clears the automatic release time. A positive timestamp is formatted into the
     * request, while zero or a negative value sends null and chooses the unset success and failure
     * messages.
     */
    private void modifyAutoReleaseTime(final long timeStamp) {
        ModifyInstanceAutoReleaseTime request = new ModifyInstanceAutoReleaseTime();
        request.regionId = instanceAttributes.regionId;
        request.instanceId = instanceAttributes.instanceId;
        if (timeStamp>0) {
            request.autoReleaseTime = TimeUtils.parseLongToTimeHHMMSS(timeStamp);
        } else {
            request.autoReleaseTime = null;
        }

        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                request.product(),
                request.apiName(),
                request.regionId,
                request.buildJsonParams());

        Mercury.getInstance().fetchData(oneConsoleRequest, new DefaultCallback<CommonOneConsoleResult<ModifyInstanceAutoReleaseTimeResult>>(
                this, getString(R.string.ecs_instacne_release_settime)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Unlike the release path, the exception's own message is shown here.
                AliyunUI.showNewToast(e.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ModifyInstanceAutoReleaseTimeResult> result) {
                super.onSuccess(result);
                // The result checks follow the same rules as in releaseEcsInstance.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                    // timeStamp is captured by the callback, so the same call decides between the
                    // set and unset wording for both success and failure toasts.
                    if (timeStamp>0) {
                        AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instacne_release_settime_success), 1);
                    } else {
                        AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instacne_release_unsettime_success), 1);
                    }

                    // As with release, the activity finishes and the list is told to refresh only
                    // after the requestId check passes.
                    EcsAutoReleaseActivity.this.finish();
                    postListUpdate();
                } else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                    AliyunUI.showNewToast(result.message, 2);
                } else {
                    if (timeStamp>0) {
                        AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instacne_release_settime_fail), 2);
                    } else {
                        AliyunUI.showNewToast(EcsAutoReleaseActivity.this.getString(R.string.ecs_instacne_release_unsettime_fail), 2);
                    }
                }
            }
        });
    }

    /**
     * Only calls through to the superclass; the picker and confirmation dialogs held in fields are
     * not dismissed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
