/*
 * A picker tab pairs a GroupDateModel period type with a title. The shared presets cover each of
 * the six types.
 */
package org.solmera.plugin.weexplugincalendar.calendar.model;

import java.io.Serializable;

/** One tab of the picker: its period type (the pager's page kind) and its title. */
public class CalendarHeader implements Serializable {

    /**
     * These presets are shared static instances with public fields, so changing one changes it for
     * every user of the preset.
     */
    public static final CalendarHeader HEADER_DAY = new CalendarHeader(GroupDateModel.TYPE_DAY, "Day");
    public static final CalendarHeader HEADER_WEEK = new CalendarHeader(GroupDateModel.TYPE_WEEK, "Week");
    public static final CalendarHeader HEADER_MONTH = new CalendarHeader(GroupDateModel.TYPE_MONTH, "Month");
    public static final CalendarHeader HEADER_YEAR = new CalendarHeader(GroupDateModel.TYPE_YEAR, "Year");
    public static final CalendarHeader HEADER_PERIOD = new CalendarHeader(GroupDateModel.TYPE_PERIOD, "Period");
    public static final CalendarHeader HEADER_CUSTOM = new CalendarHeader(GroupDateModel.TYPE_CUSTOM, "Custom");

    /**
     * One of GroupDateModel's TYPE_ values; the presets use 0, 1, 2, 4, 5 and 6.
     */
    public int type;
    public String name;

    public CalendarHeader(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
