/*
 * Converts between Date objects, epoch milliseconds and formatted strings using a SimpleDateFormat
 * pattern the caller passes in. Each call builds its own formatter.
 */
package com.alibaba.aliyun.biz.home.mine.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * Formats the millisecond time and parses it back with the same pattern, so any field the
     * pattern omits is dropped. For example, the pattern yyyy-MM-dd yields midnight of that day in
     * the default time zone.
     */
    public static Date longToDate(long currentTime, String formatType) throws ParseException {
        Date dateOld = new Date(currentTime);
        String sDateTime = dateToString(dateOld, formatType);
        Date date = stringToDate(sDateTime, formatType);
        return date;
    }

    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }
}
