/*
 * Builds a CustomMainContainer inside a Robolectric activity with two tabs and a pager of a chosen
 * size, then checks its behaviour. One test clicks the second tab and checks the pager position,
 * the selection listener, the title colour and the title bar after collapsing. The other shows
 * that a pager with more pages than tabs hides the tab bar. Every container is built by the same
 * helper in the same order.
 */
package com.alipay.mobile.antui.ptcontainer.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The UI kit's tabbed main container, built in a screen with its tabs and pages. */
@RunWith(RobolectricTestRunner.class)
public class CustomMainContainerTest {

    /**
     * Each tab is described by a data holder with two titles, and the first title is the one shown
     * in the tab's first_title view.
     */
    private static CustomMainContainer.DefaultTabProvider.DefaultDataHolder tab(String first, String second) {
        CustomMainContainer.DefaultTabProvider.DefaultDataHolder holder = new CustomMainContainer.DefaultTabProvider.DefaultDataHolder();
        holder.mFirstTitle = first;
        holder.mSecondTitle = second;
        return holder;
    }

    /**
     * A minimal PagerAdapter in which each page is an empty View added to the container. Because
     * the page view itself is the key object, isViewFromObject compares by identity.
     */
    private static PagerAdapter pages(int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
    }

    /**
     * The container is set as the activity's content first, then given two tabs, then the adapter
     * with pageCount pages.
     */
    private CustomMainContainer container(Activity activity, int pageCount) throws Throwable {
        CustomMainContainer container = new CustomMainContainer(activity);
        activity.setContentView(container);
        container.fillTabData(Arrays.asList(tab("All", "Everything"), tab("Mine", "Yours")));
        container.setAdapter(pages(pageCount));
        return container;
    }

    @Test
    public void aClickedTabShowsItsPageAndIsStyledSelected() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomMainContainer container = container(activity, 2);
        List<Integer> selected = new ArrayList<>();
        container.setOnTabSelected(selected::add);

        View second = container.getExpandTabLayout().getTabAt(1);
        TextView secondTitle = second.findViewById(com.alipay.mobile.antui.R.id.first_title);
        assertEquals("Mine", secondTitle.getText().toString());
        // The click is followed by idling the main looper, so any work it posted runs before the
        // checks.
        second.performClick();
        ShadowLooper.idleMainLooper();

        // Clicking tab 1 moves the pager to item 1, and the listener hears exactly one selection,
        // 1.
        assertEquals(1, container.getContainer().getCurrentItem());
        assertEquals(Arrays.asList(1), selected);
        // The selected tab's first title takes the colour 0xFF1677FF.
        assertEquals(0xFF1677FF, secondTitle.getCurrentTextColor());

        // Collapsing with a detached view leaves the title bar collapsed but still visible.
        container.collapseTitleBar(new View(activity));
        assertFalse(container.isTitleBarExpand());
        assertTrue(container.isTitleBarVisible());
    }

    @Test
    public void morePagesThanTabsHideTheTabBar() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three pages against two tabs leaves the title bar hidden.
        assertFalse(container(activity, 3).isTitleBarVisible());
    }
}
