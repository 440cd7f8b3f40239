/*
 * Covers older toolkit widgets inside a fresh Robolectric activity built in setUp. Header trims
 * long titles. While its network observer is on, Header appends a mark on the bus's
 * network_disconnected message and removes it on network_connected; tearDown unregisters the
 * activity from the shared bus. Other tests tap CommonDialog's buttons and read FlowLayout's gaps
 * and Material FlowLayout's spacing by reflection. The rest check where the pull-to-refresh
 * layouts put an added child, the domain search's suffix chooser, and an order row's panel tap.
 */
package com.alibaba.aliyun.uikit;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.uikit.widget.FlowLayout;
import com.alibaba.aliyun.widget.CommonDialog;
import com.alibaba.aliyun.widget.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The older widgets the toolkit still carries: the title bar, the three-button dialog, the flow layout's gaps. */
@RunWith(RobolectricTestRunner.class)
public class LegacyWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // unregist takes the activity and its class name. Without it, the header's registration
        // would stay on the single shared Bus instance after the test.
        Bus.getInstance().unregist(activity, activity.getClass().getName());
    }

    private static TextView title(Header header) {
        return header.findViewById(R.id.common_header_title);
    }

    @Test
    public void theHeaderCutsLongTitlesAndMarksItselfOfflineWhileTheNetworkIsDown() {
        Header header = new Header(activity);
        header.setTitle("Instances");
        assertEquals("Instances", title(header).getText().toString());
        header.setTitle("A very long product title");
        // The 25-character title keeps its first 13 characters plus "...", giving "A very long
        // p...". The 9-character "Instances" is kept whole.
        assertEquals("A very long p...", title(header).getText().toString());

        header.setTitle("Instances");
        header.enableNetObserver("(offline)");
        // Every send is followed by idling the main looper before the title is read.
        Bus.getInstance().send(activity, new Message("network_disconnected", new HashMap<>()));
        ShadowLooper.idleMainLooper();
        assertEquals("Instances(offline)", title(header).getText().toString());
        // A second drop does not add the mark twice.
        Bus.getInstance().send(activity, new Message("network_disconnected", new HashMap<>()));
        ShadowLooper.idleMainLooper();
        assertEquals("Instances(offline)", title(header).getText().toString());
        Bus.getInstance().send(activity, new Message("network_connected", new HashMap<>()));
        ShadowLooper.idleMainLooper();
        assertEquals("Instances", title(header).getText().toString());

        // Once disableNetObserver runs, a disconnect no longer changes the title.
        header.disableNetObserver();
        Bus.getInstance().send(activity, new Message("network_disconnected", new HashMap<>()));
        ShadowLooper.idleMainLooper();
        assertEquals("Instances", title(header).getText().toString());
    }

    @Test
    public void theDialogsButtonsCloseItAndReachTheirOwnCallback() {
        final StringBuilder clicks = new StringBuilder();
        CommonDialog.ButtonListener listener = new CommonDialog.ButtonListener() {
            @Override
            public void buttonLClick() {
                clicks.append('L');
            }

            @Override
            public void buttonRClick() {
                clicks.append('R');
            }
        };
        CommonDialog dialog = CommonDialog.create(activity, null, "Release the instance?", "It cannot be undone.",
                "Cancel", null, "Release", listener);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Release the instance?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Each button closes the dialog and calls only its own listener method, and the dialog can
        // be shown again afterwards.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("R", clicks.toString());
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.btn_left).performClick();
        assertEquals("RL", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads a float field by name through reflection. getDeclaredField only sees fields declared
     * on the object's own class, not on a superclass.
     */
    private static float gap(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    /**
     * Invokes a no-argument getter declared on Material's FlowLayout and unboxes its Integer
     * result. setAccessible lets it call the getter even if it is not public.
     */
    private static int call(Object o, String getter) throws Exception {
        java.lang.reflect.Method m = com.google.android.material.internal.FlowLayout.class.getDeclaredMethod(getter);
        m.setAccessible(true);
        return (Integer) m.invoke(o);
    }

    @Test
    public void theFlowLayoutReadsItsGapsAndMaterialsFlowLayoutStillReadsItsSpacing() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemGap, "7px")
                .addAttribute(R.attr.lineGap, "3px")
                .build();
        FlowLayout flow = new FlowLayout(activity, attrs);
        // 7px and 3px arrive as exactly 7 and 3, so the delta is 0.
        assertEquals(7f, gap(flow, "itemGap"), 0f);
        assertEquals(3f, gap(flow, "lineGap"), 0f);
        // Without attributes the defaults hold.
        FlowLayout plain = new FlowLayout(activity);
        // With no attribute set, itemGap is 20.
        assertEquals(20f, gap(plain, "itemGap"), 0f);

        // Material's own flow layout (the base of its chip group) reads its spacing from the same styleable.
        AttributeSet spacing = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.itemSpacing, "5px")
                .addAttribute(com.google.android.material.R.attr.lineSpacing, "9px")
                .build();
        com.google.android.material.internal.FlowLayout material =
                new com.google.android.material.internal.FlowLayout(activity, spacing);
        assertEquals(5, call(material, "getItemSpacing"));
        assertEquals(9, call(material, "getLineSpacing"));
    }

    @Test
    public void thePullToRefreshLayoutsPutTheirFirstChildFirstInTheirCoordinatorLayout() {
        // The first child (the app bar on the screens that use them) is the one whose scrolling turns pulling on and off.
        com.alibaba.aliyun.widget.PullToRefreshLayout community = new com.alibaba.aliyun.widget.PullToRefreshLayout(activity);
        TextView bar = new TextView(activity);
        community.addView(bar);
        // addView places the child inside mInnerLayout, at index 0, rather than directly in the
        // outer layout.
        assertSame(bar, community.mInnerLayout.getChildAt(0));

        com.alibaba.aliyun.widget.PullToRefreshLinearLayout linear = new com.alibaba.aliyun.widget.PullToRefreshLinearLayout(activity);
        TextView other = new TextView(activity);
        linear.addView(other);
        assertSame(other, linear.mInnerLayout.getChildAt(0));
    }

    /**
     * Sends a down and an up at the same moment at 0,0, so the view's own touch handling decides
     * whether the tap counts; the looper is then idled.
     */
    private static void tap(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aReadOnlyDomainSearchOpensTheSuffixChooserOnlyOnceEditable() {
        com.alibaba.android.arouter.launcher.ARouter.init(activity.getApplication());
        com.alibaba.aliyun.widget.DomainSearchView search = new com.alibaba.aliyun.widget.DomainSearchView(activity);
        activity.setContentView(search);
        // While not editable, the suffix tap starts no activity; after setEditable(true) it does.
        tap(search.suffixSelect);
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        search.setEditable(true);
        tap(search.suffixSelect);
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void anOrderRowBuiltInCodeReachesItsListenerWhenItsPanelIsTapped() {
        com.alibaba.aliyun.widget.OrderConfirmItemView row = new com.alibaba.aliyun.widget.OrderConfirmItemView(activity);
        row.setItemType(com.alibaba.aliyun.widget.OrderConfirmItemView.OCItemType.MULTITEXT_EXPAND);
        final StringBuilder taps = new StringBuilder();
        row.setListener(v -> taps.append('T'));
        // The row is built in code, and tapping its controlPanel still reaches the listener set
        // with setListener.
        row.findViewById(com.alibaba.aliyun.R.id.controlPanel).performClick();
        assertEquals("T", taps.toString());
    }
}
