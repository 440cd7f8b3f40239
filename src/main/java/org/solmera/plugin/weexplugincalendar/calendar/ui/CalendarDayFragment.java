/*
 * The day tab: it lists recent days, newest first, and a tap picks one.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;

/** The picker's day page. */
public class CalendarDayFragment extends CalendarListPeriodFragment {

    @Override
    public int periodType() {
        return GroupDateModel.TYPE_DAY;
    }
}
