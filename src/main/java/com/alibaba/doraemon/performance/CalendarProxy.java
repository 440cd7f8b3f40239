/*
 * Hands out a Calendar for the default locale from a lazily built, soft-referenced
 * SoftReferenceProxy. The proxy is created once under a class-level lock using double-checked null
 * tests; its creator builds the Calendar, and its validate hook returns null for any input.
 */
package com.alibaba.doraemon.performance;

import java.util.Calendar;
import java.util.Locale;

/**
 * add softreference cache
 */
public class CalendarProxy {
    private static SoftReferenceProxy<Calendar> mCalendar = null;

    public static Calendar getCalendar() {
        if (mCalendar == null) {
            synchronized (CalendarProxy.class) {
                // Rechecked under the lock so two racing first callers build only one proxy.
                if (mCalendar == null) {
                    mCalendar = new SoftReferenceProxy<Calendar>();
                    mCalendar.setCreator(new SoftReferenceProxy.Creator() {

                        @Override
                        public final Object create() {
                            Calendar ret = Calendar.getInstance(Locale.getDefault());
                            return ret;
                        }

                        @Override
                        public final Object validate(Object t) {
                            return null;
                        }
                    });
                }
            }
        }

        Calendar ret = mCalendar.get();
        return ret;
    }
}
