/*
 * Shows a KActionViewImpl popup from an anchor view in a real activity, adds two items with ids 7
 * and 9, and taps the second. The listener must receive position 1 and id 9, and the bar must be
 * closed afterwards.
 */
package com.alibaba.aliyun.uikit;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The popup action bar that message lists and product screens open from a row or the header. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    @Test
    public void tappingAnItemClosesTheBarAndReportsItsPositionAndId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        // The anchor is placed in the root at 100 by 40, and the root becomes the content view
        // before show is called.
        root.addView(anchor, 100, 40);
        activity.setContentView(root);

        KActionViewImpl bar = new KActionViewImpl(activity, false, KActionViewImpl.ONHORIZONTAL_RIGHT);
        bar.addActionItem(new KActionItem(7, "Mark read"));
        bar.addActionItem(new KActionItem(9, "Delete"));
        // Array cells let the lambda write results out; -1 means the listener was never called.
        int[] clicked = {-1, -1};
        bar.setOnActionItemClickListener((source, pos, actionId) -> {
            clicked[0] = pos;
            clicked[1] = actionId;
        });
        bar.show(anchor);
        assertTrue(bar.isShowing());

        // getTracks holds one child per item in the order they were added, so index 1 is the
        // Delete item.
        View second = bar.getTracks().getChildAt(1);
        assertEquals("Delete", ((TextView) second.findViewById(R.id.actionTv)).getText().toString());
        second.findViewById(R.id.actionTvLayout).performClick();
        // Advancing 200 ms of main-looper time lets any delayed closing and callback run before
        // the checks.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(1, clicked[0]);
        assertEquals(9, clicked[1]);
        assertFalse(bar.isShowing());
    }
}
