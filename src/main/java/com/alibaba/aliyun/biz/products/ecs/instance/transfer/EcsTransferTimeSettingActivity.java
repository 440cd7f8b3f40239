/*
 * Lets the user pick a date and time for migrating a list of ECS instances, then passes that
 * moment to a confirmation screen. `launch` packs the region, status and instance list into the
 * intent, and `onCreate` reads them back. The date and time pickers write into the shared
 * year/month/day/hour/minute fields, then refresh the labels and the confirm button state.
 * `initTime` starts the fields at the next full hour and caps them at the earliest instance
 * expiry. A bus event closes the screen once the time has been set, and `onDestroy` removes that
 * listener.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.TransitionDescription;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * 迁移时间设置
 *
 */
public class EcsTransferTimeSettingActivity extends AliyunBaseActivity {
    /**
     * Intent extra keys; the region id uses the literal "regionId" in both `launch` and
     * `onCreate`, so the two must stay in step.
     */
    public static final String PARAM_INSTANCES = "instances";
    public static final String PARAM_STATUS = "status";

    public KAliyunHeader2 header;
    public TextView title;
    public TextView dateView;
    public TextView timeView;
    public MainButton confirmButton;
    public ListView listView;

    public ArrayList<QueryTransitionListResult> instances;
    public EcsTransferCommonAdapter adapter;
    public String status;
    public String regionId;

    public DatePickerDialog datePickerDialog;
    public TimePickerDialog timePickerDialog;

    /**
     * Picked date in Calendar terms, so `month` is zero-based and `refreshDateLabel` adds one for
     * display.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Picked time of day; `hour` runs 0–23 because the time picker is opened in 24-hour mode.
     */
    public int hour;
    public int minute;
    /**
     * Earliest `expireTime` over the non-null instances. Starting at Long.MAX_VALUE means an empty
     * list, or one with only null entries, leaves no upper limit.
     */
    public long expireTime = Long.MAX_VALUE;

    /**
     * Starts this screen with the region, status and instances as extras; if no activity matches,
     * a toast is shown instead of throwing.
     */
    public static void launch(Context context, String regionId, String status, ArrayList<QueryTransitionListResult> instances) {
        Intent intent = new Intent(context, EcsTransferTimeSettingActivity.class);
        try {
            intent.putExtra("regionId", regionId);
            intent.putExtra(PARAM_STATUS, status);
            intent.putParcelableArrayListExtra(PARAM_INSTANCES, instances);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AliyunUI.showToast(" ecs迁移页面错误...");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            regionId = intent.getStringExtra("regionId");
            status = intent.getStringExtra(PARAM_STATUS);
            // `instances` is dereferenced without a check in the title and in `initTime`, so
            // callers are expected to pass a list.
            instances = intent.getParcelableArrayListExtra(PARAM_INSTANCES);
        }
        setContentView(R.layout.activity_ecs_transfer_time_setting);
        header = (KAliyunHeader2) findViewById(R.id.header);
        title = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        timeView = (TextView) findViewById(R.id.time);
        confirmButton = (MainButton) findViewById(R.id.confirm);
        listView = (ListView) findViewById(R.id.listView);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and seeded with the current fields, so it
                // reopens on the last chosen or capped date.
                datePickerDialog = new DatePickerDialog(EcsTransferTimeSettingActivity.this, R.style.PickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int y, int m, int d) {
                                year = y;
                                month = m;
                                day = d;
                                refreshDateLabel();
                                refreshConfirmState();
                            }
                        }, year, month, day);
                Calendar c = Calendar.getInstance();
                // Days before today cannot be picked, but a past hour on today still can;
                // `refreshConfirmState` is what rejects that case.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog = new TimePickerDialog(EcsTransferTimeSettingActivity.this, R.style.PickerDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int h, int m) {
                                hour = h;
                                minute = m;
                                refreshTimeLabel();
                                refreshConfirmState();
                            }
                        }, hour, minute, true);
                timePickerDialog.show();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Only the seconds are zeroed; the millisecond field keeps the value from
                // `getInstance`, so the resulting millis can exceed the minute by up to 999.
                c.set(year, month, day, hour, minute, 0);

                //防止时间超出最后一个实例的迁移时间
                if (c.getTimeInMillis() >= expireTime) {
                    AliyunUI.showNewToast("设置的重启时间必须在早于所有迁移实例的最后迁移时间", 3);
                    return;
                }
                EcsTransferSettingConfirmActivity.launch(EcsTransferTimeSettingActivity.this, instances, c.getTimeInMillis(),
                        regionId, status);
            }
        });
        // Title shows how many instances are being scheduled.
        title.setText(String.format("正在为%d个实例设置迁移时间", instances.size()));
        // Runs after the views are bound, because it writes the date and time labels.
        initTime();
        adapter = new EcsTransferCommonAdapter(this, status, true);
        adapter.setListView(listView);
        adapter.setList(instances);
        listView.setAdapter(adapter);
        header.setTitle("设置迁移时间");
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.showRight();
        header.setRightViewRes(R.drawable.ic_help_gray);
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Migrate", "Info");
                showExplanation(true);
            }
        });
        // Registered under the class name as tag; `onDestroy` unregisters with the same tag, and
        // the event simply closes this screen.
        Bus.getInstance().regist(this, "set_transfer_time_success", new Receiver(EcsTransferTimeSettingActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle data) {
                finish();
            }
        });
    }

    public CommonTipsDialog explanationDialog;

    /**
     * With `trigger` true, shows the bundled text from `EcsTransferConsts`. With false, fetches
     * the text remotely and shows it only when the result chain and its string are non-null. The
     * dialog is created once and reused by both paths.
     */
    private void showExplanation(boolean trigger) {
        if (!trigger) {
            //如果是配置中读取的说明
            Mercury.getInstance().fetchData(new TransitionDescription("tranferExplanation"), new GenericsCallback<CommonMobileResult<PlainResult>>() {
                @Override
                public void onSuccess(CommonMobileResult<PlainResult> result) {
                    if (result != null && result.result != null && result.result.stringValue != null) {
                        if (explanationDialog == null) {
                            explanationDialog = new CommonTipsDialog(EcsTransferTimeSettingActivity.this);
                            explanationDialog.setTitle("迁移说明");
                        }
                        explanationDialog.setContent(result.result.stringValue);
                        explanationDialog.show();
                    }
                }
            });
        } else {
            //如果是本地读取的说明
            if (explanationDialog == null) {
                explanationDialog = new CommonTipsDialog(EcsTransferTimeSettingActivity.this);
                explanationDialog.setTitle("迁移说明");
            }
            explanationDialog.setContent(EcsTransferConsts.getExplanation(this));
            explanationDialog.show();
        }
    }

    /**
     * Rounds up to the next full hour: 14:37 becomes 15:37, then the minute is zeroed to give
     * 15:00. At 23:20, `Calendar.add` rolls the date to the next day at 00:00.
     */
    public final void initDefaultTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = 0;
    }

    /**
     * Order matters: defaults are set first, then the earliest expiry is found, then the default
     * is capped by it. The button's enabled state is not refreshed here, only after a picker
     * callback.
     */
    public final void initTime() {
        initDefaultTime();
        //取出最小的实例到期时间
        for (QueryTransitionListResult r : instances) {
            if (r != null) {
                if (r.expireTime < expireTime) {
                    expireTime = r.expireTime;
                }
            }
        }
        //确认一下交互后的时间是否比expireTime早
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        // For example, a default of 15:00 with the earliest expiry at 14:50 moves the fields to
        // 14:50. A default at or before the expiry is left unchanged.
        if (c.getTimeInMillis() > expireTime) {
            c.setTimeInMillis(expireTime);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
        refreshDateLabel();
        refreshTimeLabel();
    }

    /**
     * Enables confirm only when the picked moment is strictly after now and no later than
     * `expireTime`. At 14:10, picking 14:05 disables it and 14:30 enables it, provided the expiry
     * is at or after 14:30.
     */
    public final void refreshConfirmState() {
        Calendar c = Calendar.getInstance();
        Calendar ci = Calendar.getInstance();
        ci.set(year, month, day, hour, minute, 0);
        //如果当前设置的时间比现在大，比实例到期时间小的，才能点击按钮
        if (ci.getTimeInMillis() > c.getTimeInMillis() && ci.getTimeInMillis() <= expireTime) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    public final void refreshDateLabel() {
        // Shows year-month-day without zero padding, so month index 3 and day 5 display as "-4-5".
        dateView.setText(year + "-" + (month + 1) + "-" + day);
    }

    public final void refreshTimeLabel() {
        // Pads single-digit values to two characters, so hour 9 and minute 5 show as "09:05".
        String hh = hour + "";
        if (hh.length() == 1) {
            hh = "0" + hh;
        }
        String mm = minute + "";
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        timeView.setText(hh + ":" + mm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bus receiver registered in `onCreate`, so a later event does not reach this
        // finished activity.
        Bus.getInstance().unregist(this, EcsTransferTimeSettingActivity.class.getName());
    }
}
