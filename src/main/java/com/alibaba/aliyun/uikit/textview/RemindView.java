package com.alibaba.aliyun.uikit.textview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red dot for something new. With a remind id and enabled, it shows until saveShowStatus()
 * records that the user has seen it; that record outlives the process.
 */
public class RemindView extends AppCompatTextView {
    private static final String PREFS = "remind_view_status";
    private String remindId;
    private boolean remindEnable;

    public RemindView(Context context) {
        super(context);
    }

    public RemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
        refresh();
    }

    public void setRemindEnable(boolean enable) {
        this.remindEnable = enable;
        refresh();
    }

    /** Whether the dot is still to be seen. */
    public boolean isRemindShowing() {
        return remindEnable && remindId != null && !prefs().getBoolean(remindId, false);
    }

    /** Records that the dot was seen and hides it. */
    public void saveShowStatus() {
        if (remindId != null) {
            prefs().edit().putBoolean(remindId, true).apply();
        }
        refresh();
    }

    private void refresh() {
        if (remindId != null) {
            setVisibility(isRemindShowing() ? View.VISIBLE : View.GONE);
        }
    }
}
