/*
 * Applies the hour chosen after an end date. It copies the end time and sets that hour on the
 * hour. If validateEndTime accepts the copy against the listener's maxDate, the listener writes it
 * back, refreshes the end text and duration and re-prices.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.android.utils.text.DateUtil;

import java.util.Calendar;

/**
 * 结束时间选择的小时数回调
 */
public class EndHourSelectListener implements OptionsPickerView.OnOptionsSelectListener {
    public final DatePickedListener listener;

    public EndHourSelectListener(DatePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(listener.activity.endTime.getTimeInMillis());
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        temp.set(Calendar.HOUR_OF_DAY, options1);
        if (listener.activity.validateEndTime(temp, listener.maxDate)) {
            listener.activity.endTime.setTimeInMillis(temp.getTimeInMillis());
            listener.activity.endTimeText.setText(DateUtil.getDate(listener.activity.endTime.getTimeInMillis()));
            listener.activity.updateDurationText();
            listener.activity.resetPrice();
        }

    }
}
