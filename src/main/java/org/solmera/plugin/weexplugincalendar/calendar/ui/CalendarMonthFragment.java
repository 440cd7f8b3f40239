/*
 * The month tab: it lists recent months, newest first, and a tap picks one.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;

/** The picker's month page. */
public class CalendarMonthFragment extends CalendarListPeriodFragment {

    @Override
    public int periodType() {
        return GroupDateModel.TYPE_MONTH;
    }
}
