/*
 * Feeds a ViewPager with one calendar fragment per header, choosing the fragment class from the
 * header's numeric type. The header array drives the page count, the titles and fragment creation,
 * so setHeaders has to be called before the pager asks for pages. Each created fragment receives
 * the adapter's argument bundle.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.solmera.plugin.weexplugincalendar.calendar.CalendarOptions;
import org.solmera.plugin.weexplugincalendar.calendar.model.CalendarHeader;

/**
 * Calendar Pager Adapter
 */

public class CalendarPagerAdapter extends FragmentPagerAdapter {

    /**
     * context and arguments are what createFragment passes to Fragment.instantiate; only the
     * three-argument constructor sets them.
     */
    public Context context;
    public Bundle arguments;
    /**
     * Stored by the two-argument constructor; no method in this class reads it.
     */
    public CalendarOptions options;
    public CalendarHeader[] headers;

    public CalendarPagerAdapter(FragmentManager fm, Context context, Bundle arguments) {
        super(fm);
        this.context = context;
        this.arguments = arguments;
    }

    public CalendarPagerAdapter(FragmentManager fm, CalendarOptions options) {
        super(fm);
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null header array gives zero pages, so the pager stays empty until setHeaders supplies
        // one.
        return headers != null ? headers.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes headers directly, and the pager keeps it below getCount, which is
        // headers.length.
        int type = headers[position].type;
        return createFragment(type);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return headers[position].name;
    }

    /**
     * Creates the calendar fragment for the given header type, or null for an unknown type.
     */
    public final Fragment createFragment(int type) {
        Fragment fragment = null;
        // Type 0 maps to day, 1 to week, 2 to month, 4 to year, 5 to period and 6 to custom; any
        // other value, such as 3, leaves fragment null.
        switch (type) {
            case 0:
                fragment = Fragment.instantiate(context, CalendarDayFragment.class.getName(), arguments);
                break;
            case 1:
                fragment = Fragment.instantiate(context, CalendarWeekFragment.class.getName(), arguments);
                break;
            case 2:
                fragment = Fragment.instantiate(context, CalendarMonthFragment.class.getName(), arguments);
                break;
            case 4:
                fragment = Fragment.instantiate(context, CalendarYearFragment.class.getName(), arguments);
                break;
            case 5:
                fragment = Fragment.instantiate(context, CalendarPeriodFragment.class.getName(), arguments);
                break;
            case 6:
                fragment = Fragment.instantiate(context, CalendarCustomFragment.class.getName(), arguments);
                break;
        }

        // The null check stops an unmapped type from throwing here, and the caller receives null
        // instead.
        if (fragment != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * Replacing the array does not notify the adapter, so the activity sets it before attaching
     * the adapter to the pager.
     */
    public void setHeaders(CalendarHeader[] headers) {
        this.headers = headers;
    }
}
