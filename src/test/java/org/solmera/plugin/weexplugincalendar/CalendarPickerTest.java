/*
 * Drives CalendarPickerActivity under Robolectric and checks what reaches the result listener of
 * CalendarPickerHelper. open sets the listener, starts the activity with optional CalendarOptions
 * under the extra_options key and idles the main looper. page finds the fragment the ViewPager
 * shows for its current item and returns that fragment's list. Picks are made by clicking list
 * rows, and results keeps the models and cancels in call order. The listener lives on a singleton,
 * so clearListener removes it after each test.
 */
package org.solmera.plugin.weexplugincalendar;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.solmera.plugin.weexplugincalendar.calendar.CalendarOptions;
import org.solmera.plugin.weexplugincalendar.calendar.CalendarPickerHelper;
import org.solmera.plugin.weexplugincalendar.calendar.model.CalendarHeader;
import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;
import org.solmera.plugin.weexplugincalendar.calendar.ui.CalendarPickerActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The date-range picker: a period picked on a tab, or a cancel, reaches the result listener. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerTest {

    /**
     * Holds GroupDateModel picks and the string cancel, in the order the listener received them.
     */
    private final List<Object> results = new ArrayList<>();
    private final CalendarPickerHelper.OnResultListener listener = new CalendarPickerHelper.OnResultListener() {
        @Override
        public void onResult(GroupDateModel model) {
            results.add(model);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    @After
    public void clearListener() {
        CalendarPickerHelper.getInstance().setResultListener(null);
    }

    private CalendarPickerActivity open(CalendarOptions options) {
        CalendarPickerHelper.getInstance().setResultListener(listener);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarPickerActivity.class);
        if (options != null) {
            intent.putExtra("extra_options", options);
        }
        // setup runs the activity through its start-up lifecycle. Idling the main looper then runs
        // any posted work before the test looks at views.
        CalendarPickerActivity activity = Robolectric.buildActivity(CalendarPickerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView page(CalendarPickerActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager_calendar_fragmaents);
        // Finds the current page by the tag android:switcher:<pager id>:<current item>. A fragment
        // tagged any other way would give null here and the test would fail.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        return page.getView().findViewById(R.id.calendar_list);
    }

    @Test
    public void aMonthPickedOnItsTabReachesTheListener() {
        CalendarPickerActivity activity = open(null);
        TabLayout tabs = activity.findViewById(R.id.tab_layout_calendar_picker);
        // With no options, six tabs appear. Selecting index 2 brings up the month list.
        assertEquals(6, tabs.getTabCount());
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();

        RecyclerView months = page(activity);
        months.findViewHolderForAdapterPosition(1).itemView.performClick();

        GroupDateModel picked = (GroupDateModel) results.get(0);
        // Compared by period id, the pick equals the single model that recent(TYPE_MONTH, 1, 1)
        // gives for row 1.
        assertEquals(GroupDateModel.recent(GroupDateModel.TYPE_MONTH, 1, 1).get(0).toPeriodId(), picked.toPeriodId());
        // A pick finishes the activity and clears the helper's listener, so the listener is not
        // kept past this result.
        assertTrue(activity.isFinishing());
        assertNull(CalendarPickerHelper.getInstance().getResultListener());
    }

    @Test
    public void opensOnThePeriodPickedBeforeAndMarksIt() {
        CalendarOptions options = new CalendarOptions();
        // Two headers give two tabs. currentModel is a week, so the pager opens on index 1, the
        // week tab.
        options.headers = new CalendarHeader[]{CalendarHeader.HEADER_DAY, CalendarHeader.HEADER_WEEK};
        options.currentModel = GroupDateModel.recent(GroupDateModel.TYPE_WEEK, 2, 1).get(0);
        CalendarPickerActivity activity = open(options);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_calendar_fragmaents)).getCurrentItem());
        RecyclerView weeks = page(activity);
        // Row 2 is shown as selected and row 3 is not.
        assertTrue(weeks.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(weeks.findViewHolderForAdapterPosition(3).itemView.isSelected());
    }

    @Test
    public void theCustomRangeRunsFromTheFirstMarkedDayToTheLast() {
        CalendarOptions options = new CalendarOptions();
        options.headers = new CalendarHeader[]{CalendarHeader.HEADER_CUSTOM};
        CalendarPickerActivity activity = open(options);
        // With a single custom header, the tab strip is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout_calendar_picker).getVisibility());
        RecyclerView days = page(activity);
        View ok = ((View) days.getParent()).findViewById(R.id.calendar_list_footer);
        // The OK footer sits in the list's parent and is disabled before any day is marked.
        assertFalse(ok.isEnabled());

        // Row 3 is clicked first, then row 0. The result takes its start from entry 3 and its end
        // from entry 0 of recent(TYPE_DAY, 0, 4).
        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        ok.performClick();

        List<GroupDateModel> recent = GroupDateModel.recent(GroupDateModel.TYPE_DAY, 0, 4);
        GroupDateModel picked = (GroupDateModel) results.get(0);
        assertEquals(GroupDateModel.TYPE_CUSTOM, picked.type);
        assertEquals(recent.get(3).start, picked.start);
        assertEquals(recent.get(0).end, picked.end);
    }

    @Test
    public void backCancelsOnce() {
        CalendarPickerActivity activity = open(null);
        // Back sends a cancel. The explicit dispatchCancel that follows adds nothing, so the
        // listener sees exactly one cancel.
        activity.onBackPressed();
        activity.dispatchCancel();

        assertEquals(1, results.size());
        assertEquals("cancel", results.get(0));
        assertTrue(activity.isFinishing());
    }
}
