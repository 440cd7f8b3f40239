// Stand-in for DinamicX's calendar helpers: dp to pixels, a date field by pattern, the days of a month.
package com.taobao.android.dinamicx.widget.calander;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDate(String pattern, Date date) {
        return Integer.parseInt(new SimpleDateFormat(pattern, Locale.US).format(date));
    }

    public static int getMonthDaysCount(int year, int month) {
        return YearMonth.of(year, month).lengthOfMonth();
    }
}
