/*
 * Drives the two DinamicX pager adapters against a bare FrameLayout that stands in for the pager's
 * container, with no real ViewPager involved. The plain adapter must put each page at the child
 * index equal to its position, padding with placeholder views when a later page arrives first. The
 * lazy adapter must hand back a page from instantiateItem but only attach it when setPrimaryItem
 * marks it shown. Each test builds its widget nodes through the pager helper and then calls the
 * adapter methods in the order a ViewPager would.
 */
package com.taobao.android.dinamicx.widget.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXViewPager;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** DinamicX's pager adapters: where a page's frame goes in the pager, and a lazy page put in once it is shown. */
@RunWith(RobolectricTestRunner.class)
public class DXPagerAdaptersTest {
    /**
     * Robolectric's application serves as the context for every node, adapter and container.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a measured pager and appends the requested number of empty page nodes to the caller's
     * list; the nodes are not attached to the pager, so the adapter reads pages only from that
     * list.
     */
    private DXViewPager pager(int pages, List<DXWidgetNode> nodes) {
        DXViewPager pager = new DXViewPager();
        pager.setDXRuntimeContext(new DXRuntimeContext(context, null));
        // A fixed 1080 by 400 measurement gives the adapter a non-zero page size to work with.
        pager.setMeasuredDimension(1080, 400);
        for (int i = 0; i < pages; i++) {
            DXWidgetNode page = new DXWidgetNode();
            page.setDXRuntimeContext(new DXRuntimeContext(context, null));
            nodes.add(page);
        }
        return pager;
    }

    @Test
    public void aPageFarAheadIsPutInItsPlaceBehindPlaceholdersAndLaterTakesAPlaceholdersSlot() {
        List<DXWidgetNode> nodes = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(pager(3, nodes), nodes, context);
        FrameLayout container = new FrameLayout(context);
        // Asking for position 2 into an empty container must yield three children: two fillers at
        // 0 and 1, then the page at 2.
        Object third = adapter.instantiateItem(container, 2);
        assertEquals(3, container.getChildCount());
        assertSame(third, container.getChildAt(2));
        // The filler in slot 0 is not a DXNativeFrameLayout, which tells it apart from a real
        // page.
        assertFalse(container.getChildAt(0) instanceof DXNativeFrameLayout);

        // Position 0 replaces its filler rather than being inserted, so the child count stays at
        // 3.
        Object first = adapter.instantiateItem(container, 0);
        assertEquals(3, container.getChildCount());
        assertSame(first, container.getChildAt(0));
        // Filling the earlier slot must not disturb the adapter's record of the page at position
        // 2.
        assertSame(adapter.getCurrentView(2), third);
    }

    @Test
    public void aPageTakenOutAndPutBackLeavesTheOtherPagesInPlace() {
        List<DXWidgetNode> nodes = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(pager(3, nodes), nodes, context);
        FrameLayout container = new FrameLayout(context);
        Object first = adapter.instantiateItem(container, 0);
        Object second = adapter.instantiateItem(container, 1);
        Object third = adapter.instantiateItem(container, 2);

        // Destroying and re-creating position 0 must put the new page back at index 0, not append
        // it after the others.
        adapter.destroyItem(container, 0, first);
        Object firstAgain = adapter.instantiateItem(container, 0);
        assertEquals(3, container.getChildCount());
        assertSame(firstAgain, container.getChildAt(0));
        assertSame(second, container.getChildAt(1));
        assertSame(third, container.getChildAt(2));
    }

    @Test
    public void aLazyPageIsPutInOnlyWhenShownAndOnlyOnce() {
        List<DXWidgetNode> nodes = new ArrayList<>();
        LazyViewPagerAdapter adapter = new LazyViewPagerAdapter(pager(2, nodes), nodes, context);
        FrameLayout container = new FrameLayout(context);
        // A lazy page is returned as a View but left out of the container until it is shown.
        View page = (View) adapter.instantiateItem(container, 0);
        assertTrue(adapter.isLazyItem(0));
        assertEquals(0, container.getChildCount());

        adapter.setPrimaryItem(container, 0, page);
        // The second setPrimaryItem for the same position must not add the page again, so exactly
        // one child results.
        adapter.setPrimaryItem(container, 0, page);
        assertEquals(1, container.getChildCount());
        // The shown page is tagged with getViewTag(0), which lets it be found in the container by
        // that tag.
        assertSame(page, container.findViewWithTag(adapter.getViewTag(0)));
        assertFalse(adapter.isLazyItem(0));
    }

    @Test
    public void aShownLazyPageAskedForAgainIsTheSamePage() {
        List<DXWidgetNode> nodes = new ArrayList<>();
        LazyViewPagerAdapter adapter = new LazyViewPagerAdapter(pager(2, nodes), nodes, context);
        FrameLayout container = new FrameLayout(context);
        View page = (View) adapter.instantiateItem(container, 0);
        adapter.setPrimaryItem(container, 0, page);
        // The page is destroyed after it has been shown once.
        adapter.destroyItem(container, 0, page);

        // Re-instantiating a page that was already shown returns the same View object and does not
        // make it lazy again.
        Object again = adapter.instantiateItem(container, 0);
        adapter.setPrimaryItem(container, 0, again);
        assertSame(page, again);
        assertFalse(adapter.isLazyItem(0));
        // Child 0 of the container must be the view belonging to the returned object.
        assertTrue(adapter.isViewFromObject(container.getChildAt(0), again));
    }
}
