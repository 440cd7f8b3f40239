/*
 * Receives the day chosen in the date dialog and stores it on the activity as a new start or end
 * Calendar. It then opens the activity's shared hour picker with a listener that sets the hour to
 * complete the choice. showDateTimePicker creates one listener per dialog. isStart decides which
 * field is written and which hour listener follows, and maxDate is kept for those listeners to
 * validate against.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    public final EcsTempBandWidthUpdateActivity activity;
    public final boolean isStart;
    /**
     * Upper bound used by the hour listeners' validation; showDateTimePicker passes the instance
     * expiry here.
     */
    public final Calendar maxDate;

    public DatePickedListener(EcsTempBandWidthUpdateActivity activity, boolean isStart, Calendar maxDate) {
        this.activity = activity;
        this.isStart = isStart;
        this.maxDate = maxDate;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (isStart) {
            activity.startTime = Calendar.getInstance();
            // today keeps the current time, another day starts at midnight
            if (activity.startTime.get(Calendar.YEAR) != year
                    || activity.startTime.get(Calendar.MONTH) != monthOfYear
                    || activity.startTime.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                activity.startTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                activity.startTime.set(Calendar.MILLISECOND, 0);
            }
            // For today the picker opens on the current hour, for any other day on 00.
            activity.hourPicker.setSelectOptions(activity.startTime.get(Calendar.HOUR_OF_DAY));
            activity.hourPicker.setOnoptionsSelectListener(new StartHourSelectListener(this));
            activity.hourPicker.show();
        } else {
            // An end time always starts at midnight of the picked day, so the hour picker opens on
            // 00.
            activity.endTime = Calendar.getInstance();
            activity.endTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            activity.endTime.set(Calendar.MILLISECOND, 0);
            activity.hourPicker.setSelectOptions(activity.endTime.get(Calendar.HOUR_OF_DAY));
            activity.hourPicker.setOnoptionsSelectListener(new EndHourSelectListener(this));
            activity.hourPicker.show();
        }
    }
}
