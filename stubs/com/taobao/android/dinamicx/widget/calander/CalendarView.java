// Stand-in for DinamicX's calendar view (the widget is not in the tree): its listener contracts only, which the calendar
// attributes hold.
package com.taobao.android.dinamicx.widget.calander;

public class CalendarView {
    public interface OnCalendarLongClickListener { }

    public interface OnCalendarSelectListener { }

    public interface OnMonthChangeListener { }

    public interface OnYearChangeListener { }

    public interface OnCalendarInterceptListener { }

    public interface OnInnerDateSelectedListener { }

    public interface OnMonthUIRangeChangeListener { }

    public interface OnClickCalendarPaddingListener { }
}
