/*
 * Creates the project's own Weex components directly from a WXSDKInstance and BasicComponentData,
 * as the engine would, and checks what they keep or draw without running a page. The indicator
 * test sets ratio 0 and then 2 and draws on a canvas that only records each rectangle or circle
 * call. The chart test feeds unsorted JSON points, one of them without an x value. The list test
 * pins a cell over the bounce list inside a parent layout and takes it away again.
 */
package com.alibaba.aliyun.weex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.aliyun.weex.component.chart.ALYWXLineChart;
import com.alibaba.aliyun.weex.component.header.ALYWXSelectTitleView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.alibaba.aliyun.weex.view.ALYWXCustomIndicator;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXCircleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Part web: the project's own Weex components, created as the engine creates them. */
@RunWith(RobolectricTestRunner.class)
public class WeexComponentsTest {
    /**
     * JUnit makes a new test object for every test, so each test gets a fresh host activity.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void selectTitleComponentJoinsItsPage() {
        WXSDKInstance page = new WXSDKInstance(host);
        // A null parent and the ref "7" are enough to build the title outside a page tree.
        ALYWXSelectTitleView title = new ALYWXSelectTitleView(page, null, new BasicComponentData("7", "selectTitle", "_root"));
        // Setting the drop-down title from JSON must leave the component tied to the page it was
        // made for.
        title.setDropDownNavigation("{\"title\":\"ECS\"}");
        assertSame(page, title.getInstance());
    }

    @Test
    public void indicatorDrawsOneRectanglePerPageWithTheCurrentOneFilled() {
        WXCircleViewPager pager = new WXCircleViewPager(host);
        // Only the count matters here: three pages give three marks.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        ALYWXCustomIndicator indicator = new ALYWXCustomIndicator(host);
        indicator.setCircleViewPager(pager);
        // Makes the middle of the three marks the current one.
        indicator.setRealCurrentItem(1);
        indicator.setFillColor(Color.RED);
        indicator.setPageColor(Color.BLUE);
        // Gives the indicator bounds of 100 by 20, so onDraw has a size to place its marks in.
        indicator.layout(0, 0, 100, 20);
        List<String> drawn = new ArrayList<>();
        // Records each call instead of drawing, marking a call as current when its paint uses the
        // fill colour red, while the page colour blue marks the others.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                // Sizes are truncated to int, so float widths compare as plain text.
                drawn.add("rect " + (int) (r - l) + "x" + (int) (b - t) + (paint.getColor() == Color.RED ? " current" : ""));
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle" + (paint.getColor() == Color.RED ? " current" : ""));
            }
        };
        // A ratio of zero keeps the circles.
        indicator.setRatio(0);
        // onDraw is called directly, so no layout pass or looper run is needed.
        indicator.onDraw(canvas);
        assertEquals("[circle, circle current, circle]", drawn.toString());
        drawn.clear();
        // Width over height 2: rectangles as wide as a dot and half as high.
        indicator.setRatio(2);
        indicator.onDraw(canvas);
        // d is the dot's diameter. With ratio 2 each rectangle is d wide and d/2 high, so a radius
        // of 5 would give "rect 10x5".
        float d = 2 * indicator.getRadius();
        String rect = "rect " + (int) d + "x" + (int) (d / 2);
        assertEquals("[" + rect + ", " + rect + " current, " + rect + "]", drawn.toString());
    }

    @Test
    public void lineChartDrawsEachLineSortedByXAndSkipsPointsWithoutX() {
        ALYWXLineChart chart = new ALYWXLineChart(new WXSDKInstance(host), null, new BasicComponentData("8", "lineChart", "_root"));
        // The points come in x order 3, 1, then one without x_value, then 2.
        chart.setLineData("{\"x_unit\":\"number\",\"lines\":[{\"title\":\"CPU\",\"data\":["
                + "{\"x_value\":\"3\",\"y_value\":30},{\"x_value\":\"1\",\"y_value\":10},{\"y_value\":99},"
                + "{\"x_value\":\"2\",\"y_value\":20}]}]}");
        LineChart view = chart.getHostView();
        ILineDataSet cpu = view.getData().getDataSetByIndex(0);
        assertEquals("CPU", cpu.getLabel());
        // Three entries: the point with only y_value 99 is dropped.
        assertEquals(3, cpu.getEntryCount());
        // After sorting, the first entry has x 1 and the third has y 30, so each y stays with its
        // own x of 3.
        assertEquals(1f, cpu.getEntryForIndex(0).getX(), 0f);
        assertEquals(30f, cpu.getEntryForIndex(2).getY(), 0f);
    }

    @Test
    public void aStickyCellIsPinnedOverTheBounceListAndOnlyItsOwnRemovalGivesItBack() {
        WXSDKInstance page = new WXSDKInstance(host);
        // The list sits in a FrameLayout, because a sticky cell is pinned into the list's parent
        // rather than into the list.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(host);
        com.alibaba.aliyun.weex.component.list.ALYBounceRecyclerView list =
                new com.alibaba.aliyun.weex.component.list.ALYBounceRecyclerView(host, 1);
        parent.addView(list);
        com.taobao.weex.ui.component.list.WXCell header = new com.taobao.weex.ui.component.list.WXCell(page, null,
                new BasicComponentData("3", "cell", "_root"));
        com.taobao.weex.ui.component.list.WXCell other = new com.taobao.weex.ui.component.list.WXCell(page, null,
                new BasicComponentData("4", "cell", "_root"));
        // Showing the header adds its real view to the parent as a second child, after the list,
        // so it is drawn above it.
        list.notifyStickyShow(header);
        assertEquals(2, parent.getChildCount());
        assertSame(header.getRealView(), parent.getChildAt(1));
        // Another cell's removal leaves the pinned one where it is.
        list.notifyStickyRemove(other);
        assertSame(header.getRealView(), parent.getChildAt(1));
        // Only removing the header itself takes it out of the parent and puts its real view back
        // inside its own host view.
        list.notifyStickyRemove(header);
        assertEquals(1, parent.getChildCount());
        assertSame(header.getHostView(), header.getRealView().getParent());
    }
}
