package com.alibaba.android.utils.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The console API's UTC times in ISO 8601 form, to and from milliseconds: "2017-12-10T16:00Z"
 * (to the minute) and "2017-12-10T16:00:00Z" (to the second).
 */
public class TimeUtils {

    private static final String HHMM = "yyyy-MM-dd'T'HH:mm'Z'";
    private static final String HHMMSS = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String SHOWN = "yyyy-MM-dd HH:mm";

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    private static Long parse(String text, String pattern) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return utc(pattern).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** "2017-12-10T16:00Z" to milliseconds; a time with seconds is read too; null when absent or unreadable. */
    public static Long parseTimeHHMMToLong(String time) {
        Long value = parse(time, HHMM);
        return value != null ? value : parse(time, HHMMSS);
    }

    /** "2017-12-10T16:00:00Z" to milliseconds; a time to the minute is read too; null when absent or unreadable. */
    public static Long parseTimeHHMMSSToLong(String time) {
        Long value = parse(time, HHMMSS);
        return value != null ? value : parse(time, HHMM);
    }

    /** Milliseconds to "2017-12-10T16:00:00Z"; null when absent. */
    public static String parseLongToTimeHHMMSS(Long time) {
        return time == null ? null : utc(HHMMSS).format(new Date(time));
    }

    /** The date in "2017-12-10T16:00:00Z" form. */
    public static String getISO8601Timestamp(Date date) {
        return date == null ? null : utc(HHMMSS).format(date);
    }

    /** An API time shown as local "yyyy-MM-dd HH:mm"; text that is no such time is shown as it is. */
    public static String parseTimeHHMM(String time) {
        Long value = parseTimeHHMMToLong(time);
        if (value == null) {
            return time;
        }
        return new SimpleDateFormat(SHOWN, Locale.US).format(new Date(value));
    }
}
