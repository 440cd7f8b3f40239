/*
 * Robolectric tests for SwipeRevealLayout rows driven by a ViewBinderHelper that keeps each row's
 * open or closed state under its item id. Each test inflates real command_item rows and lays them
 * out at a fixed width so child offsets are real. It binds the rows to ids, opens ids through the
 * helper, and checks the rows, including after rebinding a row and after a Bundle round trip into
 * a new helper.
 */
package com.alibaba.aliyun.uikit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.swipelayout.SwipeRevealLayout;
import com.alibaba.aliyun.uikit.swipelayout.ViewBinderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The swipe row of the SSH command list and the message centre: a row keeps its item's state. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRowTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Inflating with a null parent gives the row no container layout params, so the lay call right
     * after gives it a real size before any binding.
     */
    private SwipeRevealLayout row() {
        SwipeRevealLayout row = (SwipeRevealLayout) LayoutInflater.from(activity).inflate(R.layout.command_item, null);
        lay(row);
        return row;
    }

    private static void lay(SwipeRevealLayout row) {
        // Exactly 1080 px wide with an unspecified height lets the row take its content's height;
        // layout then places the children, and without it every child's left and width would stay
        // 0.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
    }

    @Test
    public void anOpenedRowShowsTheDeleteButtonAndOpeningAnotherClosesIt() {
        ViewBinderHelper helper = new ViewBinderHelper();
        // With this flag set, opening one bound id closes whichever other bound id is open.
        helper.setOpenOnlyOne(true);
        SwipeRevealLayout first = row();
        SwipeRevealLayout second = row();
        helper.bind(first, "1");
        helper.bind(second, "2");

        helper.openLayout("1");
        // Laid out again after opening, so the front child's position reflects the open state
        // before it is read.
        lay(first);
        View delete = first.findViewById(R.id.delete_layout);
        // the command slid left by the delete button's width
        assertEquals(-delete.getMeasuredWidth(), first.getChildAt(1).getLeft());
        assertTrue(first.isOpened());

        helper.openLayout("2");
        assertTrue(second.isOpened());
        assertFalse(first.isOpened());
    }

    @Test
    public void aRecycledRowShowsTheStateOfItsNewItemAndStatesSurviveRecreation() {
        ViewBinderHelper helper = new ViewBinderHelper();
        SwipeRevealLayout recycled = row();
        helper.bind(recycled, "7");
        helper.openLayout("7");
        // the same row now shows item 8, which was never opened
        helper.bind(recycled, "8");
        // Rebinding to an id with no open state shows the row closed, and binding back to "7"
        // shows it open again, so the state follows the id, not the view.
        assertTrue(recycled.isClosed());
        helper.bind(recycled, "7");
        assertTrue(recycled.isOpened());

        Bundle saved = new Bundle();
        // saveStates writes the per-id states into the Bundle and restoreStates reads them into a
        // second helper, so a row never bound before still opens for "7".
        helper.saveStates(saved);
        ViewBinderHelper restored = new ViewBinderHelper();
        restored.restoreStates(saved);
        SwipeRevealLayout fresh = row();
        restored.bind(fresh, "7");
        assertTrue(fresh.isOpened());
    }
}
