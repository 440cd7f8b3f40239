/*
 * Applies the hour chosen after a start date. A copy of startTime gets that hour with zero
 * minutes. Only if validateStartTime accepts it is startTime updated, its text and the duration
 * refreshed and the price asked again.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.android.utils.text.DateUtil;

import java.util.Calendar;

public class StartHourSelectListener implements OptionsPickerView.OnOptionsSelectListener {
    public final DatePickedListener listener;

    public StartHourSelectListener(DatePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // Working on a copy leaves startTime untouched when validation fails, for instance for an
        // hour of today that has already passed.
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(listener.activity.startTime.getTimeInMillis());
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        temp.set(Calendar.HOUR_OF_DAY, options1);
        if (listener.activity.validateStartTime(temp, listener.maxDate)) {
            listener.activity.startTime.setTimeInMillis(temp.getTimeInMillis());
            listener.activity.beginTimeText.setText(DateUtil.getDate(listener.activity.startTime.getTimeInMillis()));
            listener.activity.updateDurationText();
            listener.activity.resetPrice();
        }
    }
}
