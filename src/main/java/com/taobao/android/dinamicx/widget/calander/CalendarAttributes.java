/*
 * Holds the settings and shared state of a calendar view. The constructor reads styled XML
 * attributes, filling in pixel and color defaults, and clamps the year bounds to 1900–2099. It
 * then builds today's date and derives the visible month range from it. setYearRange and
 * setDateRange compute currentMonthIndex from currentDate, so currentDate has to exist first;
 * initCurrentDate guarantees this by building it before calling setYearRange. Listeners, scheme
 * dates, date ranges and per-month range info are kept as public fields with no logic of their
 * own, apart from the "year-month" keying of rangeInfoMap.
 */
package com.taobao.android.dinamicx.widget.calander;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.taobao.android.dinamic.R;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CalendarAttributes {

    public static final int WEEK_START_WITH_SUN = 1;
    public static final int WEEK_START_WITH_MON = 2;
    public static final int WEEK_START_WITH_SAT = 7;
    public static final int MODE_ALL_MONTH = 0;
    public static final int MODE_ONLY_CURRENT_MONTH = 1;
    public static final int MODE_FIT_MONTH = 2;
    public static final int SELECT_MODE_DEFAULT = 0;
    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_RANGE = 2;
    public static final int DISPLAY_MODE_DEFAULT = 0;
    public static final int DISPLAY_MODE_CUSTOM = 1;
    /**
     * Lower and upper bounds applied to minYear and maxYear only in the constructor; setYearRange
     * and setDateRange store their arguments without this clamp.
     */
    public static final int MIN_YEAR_LIMIT = 1900;
    public static final int MAX_YEAR_LIMIT = 2099;
    public int dayTextSize;
    public int minYear;
    public int minYearMonth;
    public int maxYear;
    public int maxYearMonth;
    public int minYearDay;
    public int maxYearDay;
    public int calendarPadding;
    public int calendarPaddingLeft;
    public int calendarPaddingRight;
    public int currentDayTextColor;
    public int currentMonthTextColor;
    public int selectedTextColor;
    public int selectMode;
    public int weekBackgroundColor;
    public int weekBackgroundColorAlt;
    public int weekLineBackground;
    public int weekLineMargin;
    public int weekTextColor;
    public int weekTextSize;
    public int weekBarHeight;
    public boolean weekBarVisible = true;
    public boolean showCustomWeek = false;
    public int monthViewShowMode;
    public int weekStartWith;
    public int autoSelectDay;
    public boolean monthViewScrollable;

    @Nullable
    public Calendar rangeStartDate;
    @Nullable
    public Calendar rangeEndDate;
    /**
     * Count of months from the minimum month to today's month, where zero means today is in the
     * minimum month; setYearRange and setDateRange recompute it.
     */
    public int currentMonthIndex;
    public CalendarDateTextGravity dateTextGravity;
    public String customTitle;
    public boolean inited;

    public int calendarHeight;
    public int monthPaddingTop;
    public int weekBarMarginTop;
    public int weekBarMarginBottom;
    public Calendar currentDate;
    public Calendar selectedDate;

    public CalendarView.OnCalendarLongClickListener longClickListener;
    public CalendarView.OnCalendarSelectListener selectListener;
    public CalendarView.OnMonthChangeListener monthChangeListener;
    public CalendarView.OnYearChangeListener yearChangeListener;
    public CalendarView.OnCalendarInterceptListener interceptListener;
    public CalendarView.OnInnerDateSelectedListener innerDateSelectedListener;
    public CalendarView.OnMonthUIRangeChangeListener monthUIRangeChangeListener;
    public CalendarView.OnClickCalendarPaddingListener paddingClickListener;

    public List<Pair<Calendar, Calendar>> dateRanges;
    public HashMap<String, Calendar> schemeDates;
    public int weekDisplayMode;

    /**
     * Maps a key built as year + "-" + month, with the month unpadded, such as "2024-3", to a pair
     * of date strings; as a ConcurrentHashMap it tolerates concurrent access but rejects null keys
     * and values.
     */
    public ConcurrentHashMap<String, Pair<String, String>> rangeInfoMap = new ConcurrentHashMap<>();


    public CalendarAttributes(Context context, @Nullable AttributeSet attrs) {
        // The TypedArray is recycled near the end of the constructor, so every styled attribute
        // must be read before that call.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        calendarPadding = (int) ta.getDimension(R.styleable.CalendarView_calendar_padding, 0);
        calendarPaddingLeft = (int) ta.getDimension(R.styleable.CalendarView_calendar_padding_left, 0);
        calendarPaddingRight = (int) ta.getDimension(R.styleable.CalendarView_calendar_padding_right, 0);
        // A non-zero overall padding overrides both side paddings, e.g. calendar_padding 8dp wins
        // over calendar_padding_left 4dp; zero leaves the individual sides in effect.
        if (calendarPadding != 0) {
            calendarPaddingLeft = calendarPadding;
            calendarPaddingRight = calendarPadding;
        }

        // getDimensionPixelSize rounds to whole pixels, while the (int) casts on getDimension
        // elsewhere in the constructor truncate the fraction.
        weekTextSize = ta.getDimensionPixelSize(R.styleable.CalendarView_week_text_size,
                CalendarUtil.dipToPx(context, 12));

        weekBarHeight =
                (int) ta.getDimension(R.styleable.CalendarView_week_bar_height, CalendarUtil.dipToPx(context, 40));

        weekLineMargin =
                (int) ta.getDimension(R.styleable.CalendarView_week_line_margin, CalendarUtil.dipToPx(context, 0));

        monthViewScrollable = ta.getBoolean(R.styleable.CalendarView_month_view_scrollable, true);
        autoSelectDay = ta.getInt(R.styleable.CalendarView_month_view_auto_select_day, 0);

        // Defaults of 0 match MODE_ALL_MONTH here and SELECT_MODE_DEFAULT for selectMode below.
        monthViewShowMode =
                ta.getInt(R.styleable.CalendarView_month_view_show_mode, 0);

        // The default 2 equals WEEK_START_WITH_MON.
        weekStartWith =
                ta.getInt(R.styleable.CalendarView_week_start_with, 2);

        selectMode = ta.getInt(R.styleable.CalendarView_select_mode, 0);

        weekBackgroundColor = ta.getColor(R.styleable.CalendarView_week_background, Color.WHITE);

        weekLineBackground = ta.getColor(R.styleable.CalendarView_week_line_background, Color.TRANSPARENT);

        weekTextColor =
                ta.getColor(R.styleable.CalendarView_week_text_color, 0xFF333333);

        currentDayTextColor =
                ta.getColor(R.styleable.CalendarView_current_day_text_color, 0xFFff0000);

        selectedTextColor =
                ta.getColor(R.styleable.CalendarView_selected_text_color, 0xffffffff);

        currentMonthTextColor =
                ta.getColor(R.styleable.CalendarView_current_month_text_color, 0xff111111);

        minYear = ta.getInt(R.styleable.CalendarView_min_year, 1971);
        maxYear = ta.getInt(R.styleable.CalendarView_max_year, 2055);
        minYearMonth = ta.getInt(R.styleable.CalendarView_min_year_month, 1);
        maxYearMonth = ta.getInt(R.styleable.CalendarView_max_year_month, 12);
        minYearDay = ta.getInt(R.styleable.CalendarView_min_year_day, 1);
        // -1 stands for the last day of maxYearMonth and is replaced by a real day count in
        // setYearRange or setDateRange.
        maxYearDay = ta.getInt(R.styleable.CalendarView_max_year_day, -1);
        // These two margins are not read from XML; they are fixed ap2px conversions that only the
        // setters can change afterwards.
        weekBarMarginTop = DXScreenTool.ap2px(context, 3);
        weekBarMarginBottom = DXScreenTool.ap2px(context, 5);

        dayTextSize = ta.getDimensionPixelSize(R.styleable.CalendarView_day_text_size,
                CalendarUtil.dipToPx(context, 16));

        calendarHeight =
                (int) ta.getDimension(R.styleable.CalendarView_calendar_height, CalendarUtil.dipToPx(context, 56));

        // Clamp to [1900, 2099]: e.g. min_year 1850 becomes 1900 and max_year 2100 becomes 2099,
        // while the defaults 1971 and 2055 pass unchanged.
        if (minYear <= MIN_YEAR_LIMIT) {
            minYear = MIN_YEAR_LIMIT;
        }
        if (maxYear >= MAX_YEAR_LIMIT) {
            maxYear = MAX_YEAR_LIMIT;
        }
        ta.recycle();
        // Runs after the clamp, so the range derived in setYearRange starts from the bounded
        // years.
        initCurrentDate();
    }

    /**
     * Builds the same "year-month" key as putRangeInfo; returns null when nothing was stored for
     * that month.
     */
    public Pair<String, String> getRangeInfo(int year, int month) {
        return rangeInfoMap.get(year + "-" + month);
    }

    public int getSelectMode() {
        return selectMode;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getWeekBackgroundColor() {
        return weekBackgroundColor;
    }

    public int getWeekBarHeight() {
        return weekBarHeight;
    }

    public int getWeekLineBackground() {
        return weekLineBackground;
    }

    public int getWeekLineMargin() {
        return weekLineMargin;
    }

    public int getWeekStartWith() {
        return weekStartWith;
    }

    public int getWeekTextColor() {
        return weekTextColor;
    }

    public int getWeekTextSize() {
        return weekTextSize;
    }

    /**
     * Null and "" both count as having no title; only a non-empty string returns true.
     */
    public boolean hasCustomTitle() {
        return !TextUtils.isEmpty(customTitle);
    }

    /**
     * Rebuilds today from the device clock on every call, so calling it again after the date
     * changes refreshes both currentDate and currentMonthIndex; the week field is not set here.
     */
    public final void initCurrentDate() {
        currentDate = new Calendar();
        Date date = new Date();
        currentDate.setYear(CalendarUtil.getDate("yyyy", date));
        currentDate.setMonth(CalendarUtil.getDate("MM", date));
        currentDate.setDay(CalendarUtil.getDate("dd", date));
        currentDate.setCurrentDay(true);
        // Must follow the assignment of currentDate, because setYearRange reads its year and
        // month.
        setYearRange(minYear, minYearMonth, maxYear, maxYearMonth);
    }

    public boolean isWeekBarVisible() {
        return weekBarVisible;
    }

    public boolean isShowCustomWeek() {
        return showCustomWeek;
    }

    public boolean isMonthViewScrollable() {
        return monthViewScrollable;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * The arguments come month first, but the key is built year first, e.g. month 3 and year 2024
     * give "2024-3"; the pair holds the two calendars' date strings in argument order.
     */
    public void putRangeInfo(int month, int year, Calendar today, Calendar toDay) {
        Pair<String, String> info = new Pair<>(today.getDateString(), toDay.getDateString());
        rangeInfoMap.put(year + "-" + month, info);
    }

    public void setWeekBarVisible(boolean weekBarVisible) {
        this.weekBarVisible = weekBarVisible;
    }

    public void setDateTextGravity(CalendarDateTextGravity dateTextGravity) {
        this.dateTextGravity = dateTextGravity;
    }

    public void setSchemeDates(HashMap<String, Calendar> schemeDateMap) {
        schemeDates = schemeDateMap;
    }

    public void setCalendarHeight(int calendarHeight) {
        this.calendarHeight = calendarHeight;
    }

    public void setMonthPaddingTop(int monthPaddingTop) {
        this.monthPaddingTop = monthPaddingTop;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setWeekDisplayMode(int weekDisplayMode) {
        this.weekDisplayMode = weekDisplayMode;
    }

    public void setDayTextSize(int dayTextSize) {
        this.dayTextSize = dayTextSize;
    }


    public void setDateRanges(List<Pair<Calendar, Calendar>> dateRanges) {
        this.dateRanges = dateRanges;
    }

    /**
     * Returns a new Calendar with today's fields, so a caller can modify it without touching the
     * shared currentDate that getToday hands out.
     */
    public Calendar copyToday() {
        Calendar calendar = new Calendar();
        calendar.setYear(currentDate.getYear());
        calendar.setWeek(currentDate.getWeek());
        calendar.setMonth(currentDate.getMonth());
        calendar.setDay(currentDate.getDay());
        calendar.setCurrentDay(true);
        return calendar;
    }

    public void setShowCustomWeek(boolean showCustomWeek) {
        this.showCustomWeek = showCustomWeek;
    }


    public CalendarDateTextGravity getDateTextGravity() {
        return dateTextGravity;
    }

    public void setWeekBarMarginBottom(int weekBarMarginBottom) {
        this.weekBarMarginBottom = weekBarMarginBottom;
    }

    public HashMap<String, Calendar> getSchemeDates() {
        return schemeDates;
    }

    public void setWeekBarMarginTop(int weekBarMarginTop) {
        this.weekBarMarginTop = weekBarMarginTop;
    }

    public int getCalendarHeight() {
        return calendarHeight;
    }

    public void setMonthViewScrollable(boolean monthViewScrollable) {
        this.monthViewScrollable = monthViewScrollable;
    }

    public int getCalendarPaddingLeft() {
        return calendarPaddingLeft;
    }

    /**
     * normal calendar 支持从公元1900年1月到2099年12月的日期选择
     * [1900-2099]
     *
     * @param minYear      最小年份
     * @param minYearMonth 最小年份对应的月份
     * @param maxYear      最大年份
     * @param maxYearMonth 最大年份对应的月份
     */
    public final void setYearRange(int minYear, int minYearMonth, int maxYear, int maxYearMonth) {
        this.minYear = minYear;
        this.minYearMonth = minYearMonth;
        this.maxYear = maxYear;
        this.maxYearMonth = maxYearMonth;

        // A requested maxYear before the current year is raised to today's year, e.g. 2020 becomes
        // 2024 when today is in 2024; maxYearMonth is kept as given.
        if (maxYear < currentDate.getYear()) {
            this.maxYear = currentDate.getYear();
        }
        // This resolves only the -1 sentinel; a day that is already set is kept even if the
        // maximum month changes.
        if (maxYearDay == -1) {
            this.maxYearDay = CalendarUtil.getMonthDaysCount(this.maxYear, this.maxYearMonth);
        }

        // With today 2024-03 and a minimum of 1971-01 this gives (2024 - 1971) * 12 + 3 - 1 = 638;
        // the value turns negative when today lies before the minimum month.
        currentMonthIndex = (currentDate.getYear() - this.minYear) * 12 + currentDate.getMonth() - this.minYearMonth;
    }

    public int getCalendarPaddingRight() {
        return calendarPaddingRight;
    }

    /**
     * Stores all six bounds as given, without the current-year extension or the 1900–2099 clamp; a
     * maxYearDay of -1 again becomes the day count CalendarUtil reports for maxYearMonth of
     * maxYear.
     */
    public void setDateRange(int minYear, int minYearMonth, int minYearDay,
                             int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minYearMonth = minYearMonth;
        this.minYearDay = minYearDay;
        this.maxYear = maxYear;
        this.maxYearMonth = maxYearMonth;
        this.maxYearDay = maxYearDay;

        if (maxYearDay == -1) {
            this.maxYearDay = CalendarUtil.getMonthDaysCount(maxYear, maxYearMonth);
        }
        currentMonthIndex = (currentDate.getYear() - this.minYear) * 12 + currentDate.getMonth() - this.minYearMonth;
    }

    public int getCurrentDayTextColor() {
        return currentDayTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * The third argument is stored in weekBackgroundColorAlt, not weekBackgroundColor, so
     * getWeekBackgroundColor keeps returning the XML or default color.
     */
    public void setDayColors(int currentDayTextColor, int currentMonthTextColor,
                             int weekBackgroundColor, int selectedTextColor, int weekTextColor) {
        this.currentDayTextColor = currentDayTextColor;
        this.weekBackgroundColorAlt = weekBackgroundColor;
        this.currentMonthTextColor = currentMonthTextColor;
        this.selectedTextColor = selectedTextColor;
        this.weekTextColor = weekTextColor;
    }

    /**
     * Returns the shared instance itself, so changes made by the caller affect currentDate;
     * copyToday gives a separate copy.
     */
    public Calendar getToday() {
        return currentDate;
    }

    public int getMonthPaddingTop() {
        return monthPaddingTop;
    }

    public void setWeekTextColor(int weekTextColor) {
        this.weekTextColor = weekTextColor;
    }

    public int getCurrentMonthTextColor() {
        return currentMonthTextColor;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public int getWeekDisplayMode() {
        return weekDisplayMode;
    }

    public int getDayTextSize() {
        return dayTextSize;
    }

    public int getAutoSelectDay() {
        return autoSelectDay;
    }

    public List<Pair<Calendar, Calendar>> getDateRanges() {
        return dateRanges;
    }

    public int getWeekBarMarginBottom() {
        return weekBarMarginBottom;
    }

    public int getWeekBarMarginTop() {
        return weekBarMarginTop;
    }

    // 最大日期
    public final Calendar getMaxDate() {
        // Builds a new Calendar on each call from the current maximum bounds; its current-day flag
        // is set when Calendar.equals matches it to today.
        Calendar maxDate = new Calendar();
        maxDate.setYear(maxYear);
        maxDate.setMonth(maxYearMonth);
        maxDate.setDay(maxYearDay);
        maxDate.setCurrentDay(maxDate.equals(currentDate));
        return maxDate;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public int getMaxYearDay() {
        return maxYearDay;
    }

    public int getMaxYearMonth() {
        return maxYearMonth;
    }

    // 最小日期
    public final Calendar getMinDate() {
        // Built the same way as getMaxDate, from minYear, minYearMonth and minYearDay.
        Calendar minDate = new Calendar();
        minDate.setYear(minYear);
        minDate.setMonth(minYearMonth);
        minDate.setDay(minYearDay);
        minDate.setCurrentDay(minDate.equals(currentDate));
        return minDate;
    }

    public int getMinYear() {
        return minYear;
    }

    public int getMinYearDay() {
        return minYearDay;
    }

    public int getMinYearMonth() {
        return minYearMonth;
    }

    /**
     * 月视图显示模式
     */
    public int getMonthViewShowMode() {
        return monthViewShowMode;
    }


}
