// Stand-in for the app's fork of the material date picker (com.wdullaer.materialdatetimepicker), whose extra members the served library lacks.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker dialog fragment on the platform's {@link android.app.DatePickerDialog}: it opens on
 * the given day, keeps the picked day within the minimum and maximum dates, and hands the picked
 * day to the listener.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private final Calendar calendar = Calendar.getInstance();
    private Calendar minDate;
    private Calendar maxDate;
    private String title;
    private int accentColor = -1;
    private boolean vibrate = true;
    private boolean dismissOnPause;
    private int switcherVisibility = View.VISIBLE;
    private int headerTextSize;
    private DialogInterface.OnCancelListener onCancelListener;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.calendar.set(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                (DatePicker view, int year, int month, int day) -> onDayOfMonthSelected(year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    /** Picks a day: one outside the allowed range is moved to its nearest end; the listener gets the day. */
    public void onDayOfMonthSelected(int year, int month, int day) {
        calendar.set(year, month, day);
        if (minDate != null && calendar.before(minDate)) {
            calendar.setTimeInMillis(minDate.getTimeInMillis());
        } else if (maxDate != null && calendar.after(maxDate)) {
            calendar.setTimeInMillis(maxDate.getTimeInMillis());
        }
        if (callBack != null) {
            callBack.onDateSet(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) {
            dismiss();
        }
    }

    public void setMinDate(Calendar calendar) {
        this.minDate = calendar;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public void setMaxDate(Calendar calendar) {
        this.maxDate = calendar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
    }

    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    /** The fork's year/month switcher row: shown or hidden (a View visibility). */
    public void setSwitcherVisiable(int visibility) {
        this.switcherVisibility = visibility;
    }

    /** The fork's header text size, in sp. */
    public void setHeaderTextSize(int size) {
        this.headerTextSize = size;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }
}
