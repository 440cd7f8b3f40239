/*
 * Lets the user pick a date range: start and end are epoch milliseconds, with 0 meaning unset,
 * shown as yyyy-MM-dd in two text fields. Taps on the fields and on the reset and confirm buttons
 * are passed to OnActionListener; tapping a field only notifies, and the times change through
 * setStartTime and setEndTime. show saves both times, and dismiss restores them unless reset or
 * confirm was used since, so edits abandoned by closing the dialog are undone.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimePopDownDialog extends PopDownDialog implements View.OnClickListener {

    public OnActionListener listener;


    public TextView resetView;

    public TextView confirmView;

    public TextView startTimeView;

    public TextView endTimeView;

    public long startTime = 0;
    public long savedStartTime = 0;
    public long endTime = 0;
    public long savedEndTime = 0;

    // Set when reset or confirm was used, so dismiss keeps the chosen times
    public boolean actionTaken = false;

    /**
     * Formats with the device's default locale and time zone and shows the day only.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public TimePopDownDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dropdown_time_layout, null);
        resetView = (TextView) contentView.findViewById(R.id.reset_tv);
        resetView.setOnClickListener(this);
        confirmView = (TextView) contentView.findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        startTimeView = (TextView) contentView.findViewById(R.id.start_time);
        endTimeView = (TextView) contentView.findViewById(R.id.end_time);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        setContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void dismiss() {
        // Restoring through the setters also rewrites both text fields, so the display matches the
        // saved times.
        super.dismiss();
        if (!actionTaken) {
            setStartTime(savedStartTime);
            setEndTime(savedEndTime);
        }
    }

    /**
     * Clears both values and their text without touching the saved copies; reset sets actionTaken
     * first, so dismiss does not bring those copies back.
     */
    public final void clearTimes() {
        startTime = 0;
        endTime = 0;
        startTimeView.setText("");
        endTimeView.setText("");
    }

    @Override
    public void onClick(View view) {
        // With no listener, every click is ignored, reset and confirm included, so actionTaken
        // stays false and dismiss restores the saved times.
        if (listener == null) {
            return;
        }
        if (view == resetView) {
            actionTaken = true;
            clearTimes();
            listener.onReset();
        } else if (view == confirmView) {
            actionTaken = true;
            // Passes the current values as they are, with 0 for any side that was never set.
            listener.onConfirm(startTime, endTime);
        } else if (view == startTimeView) {
            listener.onStartTime();
        } else if (view == endTimeView) {
            listener.onEndTime();
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // An end time of 0 blanks the field instead of formatting the epoch start.
        this.endTimeView.setText(endTime == 0 ? "" : dateFormat.format(new Date(endTime)));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.startTimeView.setText(startTime == 0 ? "" : dateFormat.format(new Date(startTime)));
    }

    @Override
    public void show() {
        super.show();
        // Saves the times at every show: if the start is changed after show and the dialog is
        // closed without reset or confirm, dismiss puts the start back to this saved value.
        actionTaken = false;
        savedStartTime = startTime;
        savedEndTime = endTime;
    }

    public interface OnActionListener {
        void onReset();

        void onConfirm(long startTime, long endTime);

        void onStartTime();

        void onEndTime();
    }
}
