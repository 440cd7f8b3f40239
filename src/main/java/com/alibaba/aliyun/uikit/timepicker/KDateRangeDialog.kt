/*
 * Lets the user pick a date range through two date pickers shown one after the other, both sharing
 * the same callback. The first pick stores the start day at midnight and flips selectingStart. It
 * then calls showDialog again with that day as both the earliest allowed date and the initial
 * date, so the end cannot fall before the start. The second pick stores the end day, passes both
 * dates to the listener and resets the flag. Cancel and any failure also reset the flag, so the
 * next call always opens with the start picker.
 */
package com.alibaba.aliyun.uikit.timepicker

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

class KDateRangeDialog {

    // 日历编辑时间，用于选择用户选择的日期信息
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar

    // 是否弹出开始时间选择对话框标识
    private var selectingStart = true

    private lateinit var activity: Activity

    interface DateRangeListener {
        fun range(
            startDate: Calendar,
            endDate: Calendar
        )

        fun cancel()
    }


    /**
     * Holds the picker built most recently; each showDialog call, including the recursive one,
     * replaces it.
     */
    private lateinit var dpd: DatePickerDialog
    fun showDialog(
        context: Activity,
        minDate: Calendar,
        maxDate: Calendar,
        initDate: Calendar,
        listener: DateRangeListener?
    ) {
        activity = context
        try {
            dpd = DatePickerDialog.newInstance(
                { _, cYear, cMonth, cDay ->
                    if (selectingStart) {
                        startDate = Calendar.getInstance()
                        startDate.set(cYear, cMonth, cDay, 0, 0, 0)
                        selectingStart = false
                        // maxDate carries over unchanged, and startDate becomes the new minimum.
                        // For example, picking the 10th as the start makes the 10th the earliest
                        // end day that can be chosen.
                        showDialog(
                            context, startDate, maxDate, startDate,
                            listener
                        )
                    } else {
                        endDate = Calendar.getInstance()
                        endDate.set(cYear, cMonth, cDay, 0, 0, 0)
                        listener?.range(startDate, endDate)
                        selectingStart = true
                    }
                },
                initDate[Calendar.YEAR],
                initDate[Calendar.MONTH],
                initDate[Calendar.DAY_OF_MONTH]
            )
            dpd.setSwitcherVisiable(View.GONE)
            dpd.setHeaderTextSize(18)
            dpd.setAccentColor(ContextCompat.getColor(context, R.color.bg_primary))
            dpd.minDate = minDate
            dpd.maxDate = maxDate
            dpd.vibrate(false)
            dpd.dismissOnPause(true)
            // The flag is read while the dialog is built, so the recursive call made after the
            // flag flips gets the end-time title.
            if (selectingStart) {
                dpd.setTitle(context.getString(R.string.select_start_time))
            } else {
                dpd.setTitle(context.getString(R.string.select_end_time))
            }
            // Cancelling either picker resets the flag, so a half-finished range is dropped and
            // the next call starts again from the start date.
            dpd.setOnCancelListener { listener?.cancel();selectingStart=true }
            dpd.show(context.fragmentManager, "startTimePicker")
        } catch (e: Exception) {
            Log.e("KDateRangeDialog", "Error:${e.message}", e)
            selectingStart = true
            listener?.cancel()
        }
    }
}
