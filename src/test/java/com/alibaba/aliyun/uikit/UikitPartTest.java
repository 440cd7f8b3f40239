/*
 * Robolectric tests for the UI toolkit that build real views inside a fresh activity and drive
 * them with synthetic touches, scroll callbacks and clicks. Pull-to-refresh tests share listIn for
 * a laid-out list, touch for single events and headerLabel for reading the header text, then check
 * listener counts, reported states and scroll offset. Dialog tests create CommonDialog with
 * different button labels and inspect its button row. The toast test resets static toast state
 * first, and the last test repeats one drag on a scroll page at two scroll offsets.
 */
package com.alibaba.aliyun.uikit;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The toolkit's jobs: pull-to-refresh lists, the confirm dialog, toasts. */
@RunWith(RobolectricTestRunner.class)
public class UikitPartTest {
    /**
     * Rebuilt before every test, so no view or dialog carries over between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host content
        // views and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures and lays the list out at exactly 480 by 800, so the header has a size and every
     * touch at x 100 lands inside the view.
     */
    private PullToRefreshListView listIn(Activity host) {
        PullToRefreshListView list = new PullToRefreshListView(host);
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and x stays at 100, so only the action and
        // y differ between the events of one gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100f, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the MotionEvent pool once dispatch returns; the view must not
        // keep it.
        event.recycle();
    }

    @Test
    public void pullingDownAnEmptyListPastTheHeaderAsksForARefresh() {
        PullToRefreshListView list = listIn(activity);
        List<PullToRefreshBase.State> states = new ArrayList<>();
        // A one-element array lets the lambda change the count, since lambdas can only capture
        // effectively final locals.
        final int[] refreshes = {0};
        list.setOnRefreshListener(refreshView -> refreshes[0]++);
        // Collects every state the list reports, in order, so the whole state sequence of the
        // gesture can be checked.
        list.setOnPullEventListener((refreshView, state, direction) -> states.add(state));

        // Downward drag from y 10 to 400, 390 pixels in all, in steps of 50, 40 and 300, on a list
        // with no adapter.
        touch(list, MotionEvent.ACTION_DOWN, 10f);
        touch(list, MotionEvent.ACTION_MOVE, 60f);
        touch(list, MotionEvent.ACTION_MOVE, 100f);
        touch(list, MotionEvent.ACTION_MOVE, 400f);
        touch(list, MotionEvent.ACTION_UP, 400f);

        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        assertEquals(activity.getString(R.string.data_loading), headerLabel(list));
        // The three states must arrive in this order and no other state may appear in between.
        assertEquals(Arrays.asList(PullToRefreshBase.State.PULL_TO_REFRESH,
                PullToRefreshBase.State.RELEASE_TO_REFRESH, PullToRefreshBase.State.REFRESHING), states);

        // Completing the refresh must return the list to RESET, scroll it back to 0 and restore
        // the idle header text.
        list.onRefreshComplete();
        assertEquals(PullToRefreshBase.State.RESET, list.getState());
        assertEquals(0, list.getScrollY());
        assertEquals(activity.getString(R.string.pull_to_refresh), headerLabel(list));
    }

    /**
     * Depth-first search that returns the text of the first TextView it meets, or null if there is
     * none; it does not descend into AdapterView subtrees.
     */
    private static String headerLabel(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup && !(view instanceof android.widget.AdapterView)) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String label = headerLabel(group.getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    @Test
    public void aShortPullOrADisabledListDoesNotRefresh() {
        PullToRefreshListView list = listIn(activity);
        final int[] refreshes = {0};
        list.setOnRefreshListener(refreshView -> refreshes[0]++);

        // A 60-pixel drag from y 10 to 70, which the test expects to end short of a refresh and
        // leave the state at RESET.
        touch(list, MotionEvent.ACTION_DOWN, 10f);
        touch(list, MotionEvent.ACTION_MOVE, 40f);
        touch(list, MotionEvent.ACTION_MOVE, 70f);
        touch(list, MotionEvent.ACTION_UP, 70f);
        assertEquals(0, refreshes[0]);
        assertEquals(PullToRefreshBase.State.RESET, list.getState());

        // With mode DISABLED even a 490-pixel drag must not call the listener.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        assertFalse(list.isPullToRefreshEnabled());
        touch(list, MotionEvent.ACTION_DOWN, 10f);
        touch(list, MotionEvent.ACTION_MOVE, 60f);
        touch(list, MotionEvent.ACTION_MOVE, 500f);
        touch(list, MotionEvent.ACTION_UP, 500f);
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void settingRefreshingCallsTheListenerOnceUntilComplete() {
        PullToRefreshListView list = listIn(activity);
        final int[] refreshes = {0};
        list.setOnRefreshListener(refreshView -> refreshes[0]++);
        // The second call while already refreshing must not call the listener again, so the count
        // stays at 1.
        list.setRefreshing(true);
        list.setRefreshing(true);
        assertEquals(1, refreshes[0]);
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void theLastItemListenerFiresWhenScrollingStopsAtTheEnd() {
        PullToRefreshListView list = listIn(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j")));
        final int[] calls = {0};
        list.setOnLastItemVisibleListener(() -> calls[0]++);

        // First visible 0 with 4 visible out of 10 means the last visible index is 3, not the end,
        // so going idle here must not fire.
        list.onScroll(list.getRefreshableView(), 0, 4, 10);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, calls[0]);

        // First visible 5 plus 5 visible equals the 10 items, so the last item is on screen and
        // going idle fires exactly once.
        list.onScroll(list.getRefreshableView(), 5, 5, 10);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[0]);
    }

    @Test
    public void theConfirmDialogShowsItsTextsAndReportsTheButtonTapped() {
        final List<String> taps = new ArrayList<>();
        // Labels are Cancel, null and OK, and the listener records which side was tapped.
        CommonDialog dialog = CommonDialog.create(activity, null, "Release instance", "Release i-1?",
                "Cancel", null, "OK", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        taps.add("right");
                    }

                    @Override
                    public void buttonLClick() {
                        taps.add("left");
                    }
                });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Release i-1?", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        // With one label null, the middle button is expected to be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_middle).getVisibility());

        // Tapping the right button must call only buttonRClick and dismiss the dialog.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(Arrays.asList("right"), taps);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLongButtonLabelStacksTheButtons() {
        // Short labels keep the button row horizontal; a listener of null is accepted here.
        CommonDialog shortLabels = CommonDialog.create(activity, null, null, "Text", "Cancel", null, "OK", null);
        assertEquals(android.widget.LinearLayout.HORIZONTAL,
                ((android.widget.LinearLayout) shortLabels.findViewById(R.id.button_container)).getOrientation());
        // Changing only the right label to Release now is expected to switch the row to a vertical
        // stack of two buttons.
        CommonDialog longLabel = CommonDialog.create(activity, null, null, "Text", "Cancel", null, "Release now", null);
        android.widget.LinearLayout buttons = longLabel.findViewById(R.id.button_container);
        assertEquals(android.widget.LinearLayout.VERTICAL, buttons.getOrientation());
        assertEquals(2, buttons.getChildCount());
        assertEquals(activity.getColor(R.color.text_primary), ((TextView) buttons.getChildAt(0)).getCurrentTextColor());
        // The dialog's box holds both stacked buttons.
        ((View) buttons.getParent()).measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // At 560 wide with unbounded height, the container's height must equal the two buttons'
        // heights added together, so neither stacked button is clipped.
        assertEquals(buttons.getChildAt(0).getMeasuredHeight() + buttons.getChildAt(1).getMeasuredHeight(), buttons.getMeasuredHeight());
    }

    @Test
    public void shortLabelsAfterALongOneShowAllThreeButtonsInARow() {
        CommonDialog dialog = CommonDialog.create(activity, null, null, "Text", "Cancel", null, "Release now", null);
        // Replacing the long label with short ones after creation must bring the row back to
        // horizontal with all three buttons.
        dialog.setBtnMText("Later");
        dialog.setBtnRText("OK");
        android.widget.LinearLayout buttons = dialog.findViewById(R.id.button_container);
        assertEquals(android.widget.LinearLayout.HORIZONTAL, buttons.getOrientation());
        assertEquals(3, buttons.getChildCount());
        // middleButton is read as a field, not through findViewById.
        assertEquals(View.VISIBLE, dialog.middleButton.getVisibility());
    }

    @Test
    public void aToastShowsItsTextAndTheNextOneReusesIt() {
        AliyunUI.init(activity.getApplicationContext());
        // The current toast is static; clearing it keeps a toast from an earlier test from being
        // reused here.
        AliyunUI.currentToast = null;
        ToastUtils.showToast("Saved");
        // Drains the main looper so anything the toast call queued has run before the view is
        // read.
        ShadowLooper.idleMainLooper();
        TextView text = AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content);
        assertEquals("Saved", text.getText().toString());

        // The second toast is expected to show its own text in the view reached through the same
        // getCurrentToast call.
        ToastUtils.showNewToast("Failed", 2);
        ShadowLooper.idleMainLooper();
        assertEquals("Failed", ((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content)).getText().toString());
    }

    /** The scroll page of about 30 screens: a pull at the top refreshes it, the same pull scrolled down does not. */
    @Test
    public void aScrollPageRefreshesOnAPullOnlyWhenAtItsTop() {
        com.alibaba.aliyun.widget.NestedPullToRefreshScrollView page = new com.alibaba.aliyun.widget.NestedPullToRefreshScrollView(activity);
        View content = new View(activity);
        // 2000 pixels of content in an 800-pixel viewport leaves room to scroll the page down by
        // 300.
        content.setMinimumHeight(2000);
        page.getRefreshableView().addView(content);
        activity.setContentView(page);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        final int[] refreshes = {0};
        page.setOnRefreshListener(refreshView -> refreshes[0]++);

        // Scrolled 300 down, the same 390-pixel drag must scroll content, not refresh.
        page.getRefreshableView().scrollTo(0, 300);
        for (float y : new float[]{10f, 60f, 100f, 400f}) {
            touch(page, y == 10f ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
        }
        touch(page, MotionEvent.ACTION_UP, 400f);
        assertEquals(0, refreshes[0]);

        // Back at offset 0, the identical gesture must call the refresh listener once.
        page.getRefreshableView().scrollTo(0, 0);
        for (float y : new float[]{10f, 60f, 100f, 400f}) {
            touch(page, y == 10f ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
        }
        touch(page, MotionEvent.ACTION_UP, 400f);
        assertEquals(1, refreshes[0]);
    }
}
