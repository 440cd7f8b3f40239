/*
 * Hosts the calendar picker screen. It reads the intent extras and a CalendarOptions parcel,
 * builds a pager of calendar fragments from the options' headers or a default set of six, and
 * shows tabs only when there is more than one page. onCreate must inflate the layout and find the
 * views before initParams, setupPager and setupTabs run in that order, because setupTabs reads the
 * adapter that setupPager creates. Cancelling with back or the title bar's close button notifies
 * the CalendarPickerHelper singleton's result listener, clears that listener and marks the picker
 * as not started.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.solmera.plugin.weexplugincalendar.R;
import org.solmera.plugin.weexplugincalendar.calendar.CalendarOptions;
import org.solmera.plugin.weexplugincalendar.calendar.CalendarPickerHelper;
import org.solmera.plugin.weexplugincalendar.calendar.model.CalendarConfig;
import org.solmera.plugin.weexplugincalendar.calendar.model.CalendarHeader;
import org.solmera.plugin.weexplugincalendar.calendar.ui.widget.BaseTitleBar;
import org.solmera.plugin.weexplugincalendar.calendar.ui.widget.BaseTitleOption;

public class CalendarPickerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static CalendarConfig config;
    public static int lastState = 0;
    public TabLayout tabLayout;
    public int currentPage = 0;
    public CalendarOptions options;
    public CalendarPagerAdapter pagerAdapter;
    /**
     * The array order sets the tab order; it is used when options or options.headers is null.
     */
    public CalendarHeader[] defaultHeaders = {CalendarHeader.HEADER_DAY, CalendarHeader.HEADER_WEEK, CalendarHeader.HEADER_MONTH, CalendarHeader.HEADER_YEAR, CalendarHeader.HEADER_PERIOD, CalendarHeader.HEADER_CUSTOM};
    /**
     * The whole extras bundle is passed on unchanged as the arguments of every pager fragment.
     */
    public Bundle extras;
    public ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_picker);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_calendar_picker);
        viewPager = (ViewPager) findViewById(R.id.pager_calendar_fragmaents);
        // Must run before setupPager, which reads extras and options.
        initParams(getIntent());
        setupPager();
        setupTabs();
    }

    @Override
    public void onClick(View view) {

    }

    private void initParams(Intent intent) {
        if (intent == null) {
            return;
        }

        extras = intent.getExtras();
        // Null when the key is absent, which leads to the default headers and no preselected page.
        options = intent.<CalendarOptions>getParcelableExtra("extra_options");

    }

    public final void setupPager() {
        if (viewPager == null) {
            return;
        }

        // The three-argument constructor supplies the context and bundle that createFragment
        // needs.
        pagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), CalendarPickerActivity.this, extras);
        pagerAdapter.setHeaders(options != null && options.headers != null ? options.headers : defaultHeaders);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (currentPage != i) {
                    currentPage = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Opens the pager on the page whose header matches the current model's type.
        if (options != null && options.currentModel != null) {
            selectHeaderByType(options.currentModel.type);
        }
    }

    public final void setupTabs() {
        // A single page hides the tab strip; zero pages still fall into the visible branch.
        if (pagerAdapter.getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // Builds one tab per page, using getPageTitle for the labels.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tapping a tab scrolls the pager to that page with animation.
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    public void setupTitleBar() {
        // Inflated without a parent, so the bar is not attached to any view here.
        BaseTitleBar baseTitleBar = (BaseTitleBar) LayoutInflater.from(this).inflate(R.layout.view_base_titlebar, null);
        if (baseTitleBar != null) {
            baseTitleBar.setBaseTitleBarOption(new BaseTitleOption.Builder()
                    .setCenterContent(getString(R.string.title_calendar_picker))
                    .setLeftContent(getString(R.string.btn_close))
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is notified after finish is requested.
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                            dispatchCancel();
                        }
                    }).build());
        }
    }

    @Override
    public void onBackPressed() {
        // Called before super so the listener hears about the cancel before the activity finishes.
        dispatchCancel();
        super.onBackPressed();
    }

    public final void dispatchCancel() {
        CalendarPickerHelper.OnResultListener onResultListener = CalendarPickerHelper.getInstance().getResultListener();
        if (onResultListener != null) {
            onResultListener.onCancel();
        }

        // Clearing the listener means each cancel reaches it at most once.
        CalendarPickerHelper.getInstance().setResultListener(null);

        CalendarPickerHelper.getInstance().setStarted(false);
    }

    public final void selectHeaderByType(int type) {
        // Defaults to 0, so a type that matches no header opens the first page.
        int position = 0;
        // With null options.headers the default headers are in use, and the current page is left
        // unchanged.
        if (options.headers != null) {
            for (int i = 0; i < options.headers.length; i++) {
                if (options.headers[i].type == type) {
                    position = i;
                    break;
                }
            }
            // false jumps to the page without a scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }
}
