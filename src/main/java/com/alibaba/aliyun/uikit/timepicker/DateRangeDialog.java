/*
 * Drives a two-step date-range choice by showing the same date picker twice. The first pick stores
 * the start and reopens the picker limited to dates from that start. The second pick stores the
 * end and reports both dates to the listener. The selectingStart flag carries the active step
 * between calls, and it is reset to true after a completed range, a cancel or a failure to show,
 * so the next showDialog begins with the start again.
 */
package com.alibaba.aliyun.uikit.timepicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * 时间段选择
 */
public class DateRangeDialog {

  public interface DateRangeListener {

    void range(Calendar startCalendar, Calendar endCalendar);

    void cancel();
  }
  
  public Activity activity;
  public Calendar startCalendar;
  public Calendar endCalendar;
  public DatePickerDialog datePickerDialog;
  /**
   * True while the next pick is the start date; it also decides which title the picker shows.
   */
  public boolean selectingStart = true;

  public void showDialog(final Activity activity, final Calendar minDate, final Calendar maxDate,
      Calendar default_date,final DateRangeListener listener) {
    this.activity = activity;
    try {
      datePickerDialog = DatePickerDialog
          .newInstance(
              new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                    int dayOfMonth) {
                  // The picker was seeded with Calendar.MONTH, so monthOfYear uses the same
                  // numbering and goes straight into Calendar.set. The time of day is cleared to
                  // midnight.
                  if (selectingStart) {
                    startCalendar = Calendar.getInstance();
                    startCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    selectingStart = false;
                    // Reopening with the chosen start as both minDate and default date keeps the
                    // end from coming before the start. maxDate is carried over unchanged.
                    showDialog(DateRangeDialog.this.activity, startCalendar, maxDate, startCalendar, listener);
                  } else {
                    endCalendar = Calendar.getInstance();
                    endCalendar.set(year, monthOfYear, dayOfMonth,0, 0, 0);
                    // The flag goes back to the start step only after the listener has received
                    // both calendars.
                    listener.range(startCalendar,endCalendar);
                    selectingStart = true;
                  }
                }
              }, default_date.get(Calendar.YEAR),
              default_date.get(Calendar.MONTH),
              default_date.get(Calendar.DAY_OF_MONTH));
      datePickerDialog.setSwitcherVisiable(View.GONE);
      datePickerDialog.setHeaderTextSize(18);
      datePickerDialog
          .setAccentColor(ContextCompat.getColor(activity, R.color.bg_primary));
      datePickerDialog.setMinDate(minDate);
      datePickerDialog.setMaxDate(maxDate);
      datePickerDialog.vibrate(false);
      datePickerDialog.dismissOnPause(true);
      if (selectingStart) {
        datePickerDialog.setTitle("请选择起始时间");
      } else {
        datePickerDialog.setTitle("请选择结束时间");
      }
      // Cancelling at either step abandons the whole range and returns to the start step.
      datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (listener != null) {
            listener.cancel();
          }
          selectingStart = true;
        }
      });
      datePickerDialog.show(activity.getFragmentManager(), "startTimePicker");
    } catch (Exception e) {
      Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
      selectingStart = true;
      if (listener != null) {
        listener.cancel();
      }
    }
  }
}
