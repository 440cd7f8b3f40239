/*
 * Formats and parses times for display. Most methods take epoch milliseconds and build a new
 * SimpleDateFormat or Calendar on each call, using the default time zone, so no formatter object
 * is shared between calls. getStyleDateString compares a timestamp with the current clock to
 * produce relative Chinese text. getStyleBecommingDateString turns a remaining duration into days,
 * hours or minutes. secToTime and unitFormat render a count of seconds as zero-padded clock text.
 */
package com.alibaba.android.utils.text;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关的工具类
 */
public class DateUtil {
    /**
     * A null time gives an empty string, as in the other Long formatters below. This pattern puts
     * the four-digit year on its own line above "MM - dd".
     */
    public static String format(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\nMM - dd");
        if (time == null) {
            return "";
        }
        return sdf.format(new Date(time));
    }

    public static String format2FullYear(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (time == null) {
            return "";
        }
        return sdf.format(new Date(time));
    }

    public static String format2Year(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        if (time == null) {
            return "";
        }
        return sdf.format(new Date(time));
    }

    public static String formatAsY4m2d2(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (time == null) {
            return "";
        }
        return sdf.format(new Date(time));
    }

    /**
     * get date
     *
     * @param time the formatted time to , only support long time
     * @return
     */
    public static String getDate(long time) {
        // Takes a primitive long, so unlike the Long overloads there is no null case.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(time);
    }

    /**
     * Drops the year when it equals the current year and zero-pads month and day, giving MM-dd or
     * year-MM-dd. For example, month 3, day 7 in the current year gives "03-07".
     */
    public static String getDateStr(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year0 = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        if (year != year0) {
            sb.append(year).append("-");
        }
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month).append("-");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        return sb.toString();
    }

    public static SimpleDateFormat getDefaultSdf(long sTime, long eTime) {
        // The pattern depends on the span eTime - sTime. Up to two days gives HH:mm, more than two
        // and up to six days gives "dd / HH:mm", and anything longer gives MM-dd. A negative span
        // counts as up to two days. The int products fit, since six days is 518,400,000 ms.
        long limitTime = eTime - sTime;
        SimpleDateFormat defaultFormat;
        if (limitTime > 1000 * 60 * 60 * 24 * 2 && limitTime <= 1000 * 60 * 60 * 24 * 6) {
            defaultFormat = new SimpleDateFormat("dd / HH:mm");
        } else if (limitTime <= 1000 * 60 * 60 * 24 * 2) {
            defaultFormat = new SimpleDateFormat("HH:mm");
        } else if (limitTime > 1000 * 60 * 60 * 24 * 6) {
            defaultFormat = new SimpleDateFormat("MM-dd");
        } else {
            defaultFormat = new SimpleDateFormat("MM-dd");
        }
        return defaultFormat;
    }


    public static String getStyleBecommingDateString(long time) {
        // time is a remaining duration in milliseconds, not a timestamp. Each division truncates
        // and each comparison is strict, so exactly 86,400,000 gives "24小时后" while 25 hours gives
        // "1天后". One minute or less gives "马上".
        long oneDay = 24 * 60 * 60 * 1000;
        long oneHour = 60 * 60 * 1000;
        long oneMinute = 60 * 1000;
        if (time > oneDay) {
            return time / oneDay + "天后";
        } else if (time > oneHour) {
            return time / oneHour + "小时后";
        } else if (time > oneMinute) {
            return time / oneMinute + "分钟后";
        } else {
            return "马上";
        }
    }

    public static String getStyleDateString(long time) {
        return getStyleDateString(time, false);
    }

    public static Date parseDate(String strDate, String pattern) {
        // Returns null when the text does not match the pattern. Locale.US fixes the language of
        // month and weekday names.
        DateFormat df = new SimpleDateFormat(pattern, Locale.US);
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input gives "00:00", under an hour gives mm:ss, and anything longer
        // gives hh:mm:ss. For example, 3725 gives minute 62, so hour 1, minute 2 and second 3725 -
        // 3600 - 120 = 5, which prints "01:02:05". From 100 hours up, the result is capped at
        // "99:59:59".
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Values 0 to 9 get a leading zero; larger and negative values are printed unchanged.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }


    public static String getStyleDateString(long time, boolean needSec) {
        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        long distTime = current - time;

        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int monthInt = calendar.get(Calendar.MONTH) + 1;
        String month = monthInt >= 10 ? String.valueOf(monthInt) : ("0" + monthInt);
        int dayInt = calendar.get(Calendar.DAY_OF_MONTH);
        String day = dayInt >= 10 ? String.valueOf(dayInt) : ("0" + dayInt);
        int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
        String hour = hourInt >= 10 ? String.valueOf(hourInt) : ("0" + hourInt);
        int minInt = calendar.get(Calendar.MINUTE);
        String min = minInt >= 10 ? String.valueOf(minInt) : ("0" + minInt);


        // A time in an earlier year returns "yyyy年MM月dd日 " right away, with hour and minute
        // appended when needSec is true. needSec only affects this text and the month-day text
        // returned below.
        boolean showYear = false;
        StringBuilder result = new StringBuilder();
        if (nowYear > year) {
            showYear = true;
            result.append(year).append("年");
        }
        result.append(month).append("月").append(day).append("日 ");
        if (needSec) {
            result.append(hour + ":" + min);
        }
        if (showYear) {
            return result.toString();
        }
        // In the same year, a time at least two days old, or more than one day old with a later
        // hour of day than now, gets the month-day text. Integer.valueOf parses the padded hour
        // string.
        if (distTime >= 2 * 24 * 3600 * 1000 || (distTime > 24 * 3600 * 1000 && nowHour < Integer.valueOf(hour))) {
            return result.toString();
        }
        // From here on, distTime is in whole minutes. At 10:00, a time on the same day 90 minutes
        // earlier gives "今天08:30", 5 minutes earlier gives "5分钟前", and under a minute gives "刚刚".
        // A time on a different day of the month that reaches here gives "昨天" plus hour and
        // minute.
        distTime = distTime / 1000 / 60;
        String todayStr = "";
        if (distTime < 24 * 60 && nowDay == dayInt) {
            todayStr = "今天";
            if (distTime >= 60) {
                return todayStr + hour + ":" + min;
            } else if (distTime >= 1) {
                return distTime + "分钟前";
            } else {
                return "刚刚";
            }
        } else {
            todayStr = "昨天";
        }
        return todayStr + hour + ":" + min;
    }

    /**
     * @param milliseconds target of formatted time that you want to transform
     * @param formatted    format of the time String to compare
     * @return
     */
    public static String getDate(long milliseconds, String formatted) {
        // formatted is a SimpleDateFormat pattern; an invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatted);
        return sdf.format(milliseconds);
    }
}
