/*
 * Starts an automatic refresh on a TriverSwipeRefreshLayout inside a real activity and records
 * what its listener hears. The main looper is then advanced by two seconds of fake time, well past
 * the 500 ms refresh duration. The test then checks the order of the calls and the header's final
 * state.
 */
package com.alibaba.triver.triver_render.view.refresh;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: the kit's pull-to-refresh layout refreshes on its own, tells the page, and settles back after its time. */
@RunWith(RobolectricTestRunner.class)
public class TriverSwipeRefreshLayoutTest {
    @Test
    public void anAutoRefreshTellsThePageAndSettlesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TriverSwipeRefreshLayout layout = new TriverSwipeRefreshLayout(activity);
        layout.addView(new View(activity));
        // The layout is attached to a window before refreshing, so the steps it posts run on the
        // main looper.
        activity.setContentView(layout);
        final List<String> heard = new ArrayList<>();
        layout.setOnPullRefreshListener(new TriverSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                heard.add("refresh");
            }

            @Override
            public void onRefreshStateChanged(RefreshHeader.RefreshState oldState, RefreshHeader.RefreshState newState) {
                // State changes are recorded by name, so they sit in one list with the onRefresh
                // call in the order they were heard.
                heard.add(newState.name());
            }

            // Pull distance is not recorded; an automatic refresh is not checked for it.
            @Override
            public void onPullDistance(int distance) {
            }
        });

        layout.setAutoRefreshingDuration(500);
        layout.setAutoRefreshing(true);
        // The main looper advances 2 s of fake time, enough for the 500 ms refresh and the settle
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // REFRESHING is reported before onRefresh, and NONE comes once the duration ends. No other
        // state change is heard.
        assertEquals(Arrays.asList("REFRESHING", "refresh", "NONE"), heard);
        assertEquals(RefreshHeader.RefreshState.NONE, layout.getRefresHeader().getCurrentState());
    }
}
