/*
 * Inflates the options-picker layout into the base picker's content container. It uses its first
 * two NumberPicker wheels for year and month and hides the third. The month wheel holds 1 to 12,
 * which is the Calendar month plus one. The year bounds come from setRange, which the constructor
 * calls with the current year alone. Submit turns the two values into a Date for the listener, and
 * either button then closes the picker.
 */
package com.alibaba.aliyun.uikit.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Time picker on the options picker's layout: for YEAR_MONTH the first wheel holds the years of the
 * range and the second the months; confirming hands the first day of the picked month to the
 * listener.
 */
public class TimePickerView extends KBasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final TextView titleView;
    private final View submitButton;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, getContentContainer());
        titleView = (TextView) findViewById(R.id.tvTitle);
        submitButton = findViewById(R.id.btnSubmit);
        // Both buttons share onClick, which tells them apart by comparing against submitButton.
        submitButton.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        yearWheel = (NumberPicker) findViewById(R.id.options1);
        monthWheel = (NumberPicker) findViewById(R.id.options2);
        findViewById(R.id.options3).setVisibility(View.GONE);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        Calendar now = Calendar.getInstance();
        // Before this first call the year wheel's value lies outside the range, so setRange
        // selects endYear, the current year.
        setRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        monthWheel.setValue(now.get(Calendar.MONTH) + 1);
    }

    /** Years from startYear to endYear; the current pick is kept within them (the latest year by default). */
    public void setRange(int startYear, int endYear) {
        int current = yearWheel.getValue();
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        // A pick below startYear or above endYear moves to endYear. A pick inside the range is
        // kept.
        yearWheel.setValue(current < startYear || current > endYear ? endYear : current);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() drops the time-of-day fields taken from now, so the Date is local midnight.
            calendar.clear();
            // Calendar months are zero-based, so wheel value 1 becomes month 0.
            calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // Any click closes the picker, including submit when no listener is set.
        dismiss();
    }
}
