package org.solmera.plugin.weexplugincalendar.calendar.model;

/** The picker's shared configuration slot (`CalendarPickerActivity.config`); no member of it is read. */
public class CalendarConfig {
}
