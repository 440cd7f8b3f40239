/*
 * Builds calendar attributes from an attribute set, then checks how out-of-range years are
 * clamped, which padding wins, and the month index before and after a date range is set.
 */
package com.taobao.android.dinamicx.widget.calander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.aliyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** DinamicX's calendar attributes (part sdk-taobao): limits clamped, the range kept around today. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAttributesTest {
    @Test
    public void yearLimitsAreClampedAndTheRangeAlwaysHoldsToday() {
        // min_year 1800 is raised to 1900 and max_year 2000 is raised to the current year, while
        // the general padding of 10px outweighs the left padding of 4px.
        CalendarAttributes attrs = new CalendarAttributes(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.min_year, "1800")
                .addAttribute(R.attr.max_year, "2000")
                .addAttribute(R.attr.max_year_month, "2")
                .addAttribute(R.attr.calendar_padding, "10px")
                .addAttribute(R.attr.calendar_padding_left, "4px")
                .build());
        LocalDate today = LocalDate.now();
        assertEquals(1900, attrs.getMinYear());
        assertEquals(today.getYear(), attrs.getMaxYear());
        // max_year_month 2 makes the last day the length of February in the current year: 28, or
        // 29 in a leap year.
        assertEquals(today.withMonth(2).lengthOfMonth(), attrs.getMaxYearDay());
        assertEquals(10, attrs.getCalendarPaddingLeft());
        // The month index counts months from January 1900: month m of year y gives (y − 1900) × 12
        // + m − 1, so January 1900 is 0.
        assertEquals((today.getYear() - 1900) * 12 + today.getMonthValue() - 1, attrs.currentMonthIndex);
        assertEquals(CalendarAttributes.WEEK_START_WITH_MON, attrs.getWeekStartWith());

        // A range from today to month 4 of 2030, with day −1, ends on that month's last day, 30;
        // because the range starts today, the current month index becomes 0.
        attrs.setDateRange(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), 2030, 4, -1);
        assertTrue(attrs.getMinDate().isCurrentDay());
        assertEquals(30, attrs.getMaxDate().getDay());
        assertEquals(0, attrs.currentMonthIndex);
    }
}
