/*
 * Lets the user choose a date and time for a batch of ECS instance transfers, checks it against
 * the earliest expiry among those instances, and passes it on to a confirmation screen.
 * onActivityCreated reads the arguments, wires the views, seeds the default time through
 * initTransferTime and fills the list. The date and time dialogs write the shared year, month,
 * day, hour and minute fields and refresh the text views. The confirm button turns those same
 * fields into a timestamp and validates it before launching the next screen.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;
import java.util.Calendar;

public class EcsTransferTimeSettingFragment extends AliyunBaseFragment {
    public ArrayList<QueryTransitionListResult> instances;

    public String status;

    public String regionId;

    public ListView listView;

    public DatePickerDialog datePickerDialog;

    public TimePickerDialog timePickerDialog;

    public int year;

    /**
     * Zero-based as in Calendar (0 is January); updateDateView adds 1 for display.
     */
    public int month;

    public int day;

    public int hour;

    public int minute;

    /**
     * Starts at Long.MAX_VALUE so the first non-null instance replaces it; if no instance is
     * non-null it stays there and the confirm check cannot reject.
     */
    public long earliestExpireTime = Long.MAX_VALUE;

    public TextView titleView;

    public TextView dateView;

    public TextView timeView;

    public MainButton confirmButton;

    public EcsTransferCommonAdapter adapter;

    /**
     * Picks the next whole hour: at 14:37 adding an hour gives 15:37, and zeroing minutes gives
     * 15:00; at 23:20 the add rolls over to 00:00 of the next day, so year, month and day change
     * too.
     */
    public final void resetDefaultTime() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        //获取距离当前时间一小时后的整点时间
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = 0;
    }

    /**
     * 计算最早的到期时间
     */
    public final void initTransferTime() {
        // Defaults are set first; the loop only ever lowers earliestExpireTime, so it ends as the
        // minimum expireTime over non-null instances.
        resetDefaultTime();

        for (QueryTransitionListResult instance : instances) {
            if (instance != null) {
                if (instance.expireTime < earliestExpireTime) {
                    earliestExpireTime = instance.expireTime;
                }
            }
        }
        updateDateView();
        updateTimeView();
    }

    public final void updateDateView() {
        // No zero padding, e.g. month 2 and day 5 print as year-3-5.
        dateView.setText(year + "-" + (month + 1) + "-" + day);
    }

    public final void updateTimeView() {
        // Pads both parts to two digits, e.g. hour 9 and minute 5 give "09:05".
        String timeText = "";
        if (hour < 10) {
            timeText += "0" + hour;
        } else {
            timeText += hour;
        }
        if (minute < 10) {
            timeText += ":0" + minute;
        } else {
            timeText += ":" + minute;
        }
        timeView.setText(timeText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is wired, so no listeners, title or list are set.
        if (bundle == null) {
            return;
        }

        instances = bundle.getParcelableArrayList("instances");
        status = bundle.getString("status");
        regionId = bundle.getString("regionId_");

        titleView = (TextView) rootView.findViewById(R.id.title);
        dateView = (TextView) rootView.findViewById(R.id.date);
        timeView = (TextView) rootView.findViewById(R.id.time);
        confirmButton = (MainButton) rootView.findViewById(R.id.confirm);
        listView = (ListView) rootView.findViewById(R.id.listView);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored date; the callback parameters shadow the fields,
                // hence the qualified this when copying them back.
                datePickerDialog = new DatePickerDialog(hostActivity, R.style.PickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        EcsTransferTimeSettingFragment.this.year = year;
                        EcsTransferTimeSettingFragment.this.month = month;
                        EcsTransferTimeSettingFragment.this.day = day;

                        updateDateView();
                    }
                }, year, month, day);

                Calendar cal = Calendar.getInstance();
                // Only past days are blocked; the time dialog has no limit, so an earlier hour of
                // today can still be picked.
                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());//不能选择当前时间以前的时间
                datePickerDialog.show();
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog =
                        new TimePickerDialog(hostActivity, R.style.PickerDialogTheme,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        hour = hourOfDay;
                                        EcsTransferTimeSettingFragment.this.minute = minute;
                                        updateTimeView();
                                    }
                                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Seconds are zeroed, but milliseconds keep whatever getInstance returned.
                cal.set(year, month, day, hour, minute, 0);

                // The chosen instant must be strictly earlier than the earliest expiry; an equal
                // time is rejected as well.
                if (cal.getTimeInMillis() >= earliestExpireTime) {
                    AliyunUI.showNewToast("设置的重启时间必须在早于所有迁移实例的最后迁移时间", 3);
                    return;
                }


                EcsTransferSettingConfirmActivity.launch(hostActivity, instances, cal.getTimeInMillis(), regionId, status);
                // Finishing the host means back from the confirmation screen does not return here.
                hostActivity.finish();
            }
        });

        // size() also counts null entries, which the expiry scan skips.
        titleView.setText(String.format("正在为%d个实例设置迁移时间", instances.size()));

        //设置默认时间
        initTransferTime();

        // The adapter receives the same instances list, so the rows show exactly the instances
        // being scheduled.
        adapter = new EcsTransferCommonAdapter(super.hostActivity, status, true);
        adapter.setListView(listView);
        adapter.setList(instances);
        listView.setAdapter(adapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ecs_transfer_time_setting;
    }

}
