/*
 * Turns the shared list-period page into the year page by answering periodType with the year
 * constant, its only override.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;

/** The picker's year page. */
public class CalendarYearFragment extends CalendarListPeriodFragment {

    @Override
    public int periodType() {
        return GroupDateModel.TYPE_YEAR;
    }
}
