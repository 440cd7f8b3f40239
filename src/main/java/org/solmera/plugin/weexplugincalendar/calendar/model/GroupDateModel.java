package org.solmera.plugin.weexplugincalendar.calendar.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A period the user can pick: its type (the tab's), first and last day, and the name it shows under. */
public class GroupDateModel implements Serializable {

    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_YEAR = 4;
    public static final int TYPE_PERIOD = 5;
    public static final int TYPE_CUSTOM = 6;

    public int type;
    public Date start;
    public Date end;
    public String dateAlias;

    public GroupDateModel(int type, Date start, Date end, String dateAlias) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.dateAlias = dateAlias;
    }

    /** Type, first and last day: the same period always has the same id. */
    public String toPeriodId() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return type + "_" + f.format(start) + "_" + f.format(end);
    }

    /** "2024-05-01 ~ 2024-05-31", or the one day when the period is one day long. */
    public String toDayRangeString() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String first = f.format(start);
        String last = f.format(end);
        return first.equals(last) ? first : first + " ~ " + last;
    }

    /**
     * The periods of a type that end the latest, newest first: today (a day), this week from Monday, this month,
     * this year, then each one before it; {@code offset} periods back to begin with, {@code count} of them.
     */
    public static List<GroupDateModel> recent(int type, int offset, int count) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        int field;
        String alias;
        if (type == TYPE_WEEK) {
            field = Calendar.WEEK_OF_YEAR;
            alias = "'Week of' MM-dd";
            first.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (type == TYPE_MONTH) {
            field = Calendar.MONTH;
            alias = "yyyy-MM";
            first.set(Calendar.DAY_OF_MONTH, 1);
        } else if (type == TYPE_YEAR) {
            field = Calendar.YEAR;
            alias = "yyyy";
            first.set(Calendar.DAY_OF_YEAR, 1);
        } else {
            field = Calendar.DAY_OF_MONTH;
            alias = "MM-dd EEE";
        }
        SimpleDateFormat f = new SimpleDateFormat(alias, Locale.US);
        List<GroupDateModel> models = new ArrayList<>();
        for (int i = offset; i < offset + count; i++) {
            Calendar start = (Calendar) first.clone();
            start.add(field, -i);
            Calendar end = (Calendar) start.clone();
            end.add(field, 1);
            end.add(Calendar.DAY_OF_MONTH, -1);
            models.add(new GroupDateModel(type, start.getTime(), end.getTime(), f.format(start.getTime())));
        }
        return models;
    }
}
