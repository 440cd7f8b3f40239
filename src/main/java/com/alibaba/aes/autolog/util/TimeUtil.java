/*
 * Computes date ranges as two-element arrays of "yyyyMMdd" strings, with the start at index 0 and
 * the end at index 1; most methods also log both through AESLog. All use the device's default time
 * zone except getToday, which formats in GMT+8, so around midnight it can disagree with the
 * others.
 */
package com.alibaba.aes.autolog.util;

import com.alibaba.aes.log.AESLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    public static final String TAG = "TimeUtil";

    /**
     * Start is this week's Monday and end is today.
     */
    public static String[] getCurrentWeek() {
        String[] time = new String[2];
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String endStr = format.format(calendar.getTime());
        // Setting Monday as the first day before moving DAY_OF_WEEK keeps a Sunday in the week
        // that began six days earlier, rather than the Monday after it under a Sunday-first
        // locale.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String startStr = format.format(calendar.getTime());
        time[0] = startStr;
        time[1] = endStr;
        return time;
    }

    /**
     * Start and end are both today.
     */
    public static String[] getToday() {
        String[] time = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        String startStr = format.format(calendar.getTime());
        time[0] = startStr;
        time[1] = startStr;
        return time;
    }

    /**
     * Same shape as getToday but one day back, and in the default zone.
     */
    public static String[] getYesterday() {
        String[] time = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String startStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
        time[0] = startStr;
        time[1] = startStr;
        return time;
    }

    /**
     * End is today and start is days minus one earlier, so the range covers days days including
     * today; days 7 steps back 6, and days 1 gives today twice. Zero or negative days put start
     * after end.
     */
    public static String[] getNearlyDays(int days) {
        String[] time = new String[2];
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String endStr = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, - (days - 1));
        String startStr = format.format(calendar.getTime());
        String log = "start=" + startStr;
        time[0] = startStr;
        AESLog.d(TAG, log);

        log = "end=" + endStr;
        time[1] = endStr;
        AESLog.d(TAG, log);
        return time;
    }

    /**
     * Same width as getNearlyDays but shifted to end yesterday; lastMonthDays 30 gives yesterday
     * and the 29 days before it.
     */
    public static String[] getNearlyNoTodayDays(int lastMonthDays) {
        String[] time = new String[2];
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String endStr = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, -(lastMonthDays - 1));
        String startStr = format.format(calendar.getTime());
        String log = "start=" + startStr;
        time[0] = startStr;
        AESLog.d(TAG, log);

        log = "end=" + endStr;
        time[1] = endStr;
        AESLog.d(TAG, log);
        return time;
    }

    public static String[] getMonth() {
        String[] time = new String[2];
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String endStr = format.format(calendar.getTime());
        // Adding zero months leaves the date unchanged, so start is the 1st of the current month
        // and end is today.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startStr = format.format(calendar.getTime());
        String log = "start=" + startStr;
        time[0] = startStr;
        AESLog.d(TAG, log);

        log = "end=" + endStr;
        time[1] = endStr;
        AESLog.d(TAG, log);
        return time;
    }

    /**
     * Covers the whole previous month: stepping back one day from the 1st lands on the previous
     * month's last day (the end), then resetting to day 1 gives its start.
     */
    public static String[] getOriginalMonth() {
        String[] time = new String[2];
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.add(Calendar.DATE,-1);
        String endStr = format.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startStr = format.format(calendar.getTime());
        String log = "start=" + startStr;
        time[0] = startStr;
        AESLog.d(TAG, log);

        log = "end=" + endStr;
        time[1] = endStr;
        AESLog.d(TAG, log);
        return time;
    }

    /**
     * Covers Monday through Sunday of the previous week: step back seven days, then take that
     * week's Monday and, with Monday as the first day, the Sunday after it.
     */
    public static String[] getOriginalWeek() {
        String[] time = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.DATE, -7);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date date = calendar.getTime();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date endDate = calendar.getTime();
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String startStr = format.format(date);
        String endStr = format.format(endDate);
        String log = "start=" + startStr;
        time[0] = startStr;
        AESLog.d(TAG, log);

        log = "end=" + endStr;
        time[1] = endStr;
        AESLog.d(TAG, log);
        return time;
    }
}
