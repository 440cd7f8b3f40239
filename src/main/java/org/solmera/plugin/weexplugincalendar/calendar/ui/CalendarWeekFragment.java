/*
 * Turns the shared list-period page into the week page by answering periodType with the week
 * constant, its only override.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;

/** The picker's week page. */
public class CalendarWeekFragment extends CalendarListPeriodFragment {

    @Override
    public int periodType() {
        return GroupDateModel.TYPE_WEEK;
    }
}
