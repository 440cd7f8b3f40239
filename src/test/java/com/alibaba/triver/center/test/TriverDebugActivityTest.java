/*
 * Drives the debug screen through Robolectric with a launch intent whose "type" extra picks the
 * mode, then reads the latest toast and the finishing flag to see how the screen reacted. Hot
 * change with no reachable debug server is expected to show a toast and close. Its loading view
 * starts hidden and follows showLoading. Any other type is refused and the screen closes.
 */
package com.alibaba.triver.center.test;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: the mini-app debug screen; hot change needs the developer tool's server, other kinds are refused. */
@RunWith(RobolectricTestRunner.class)
public class TriverDebugActivityTest {

    @Test
    public void hotChangeTellsThatNoDebugServerIsThereAndCloses() {
        Intent intent = new Intent().putExtra("type", "hotChange");
        ActivityController<TriverDebugActivity> screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup();
        // The toast is read only after the main looper drains, so a message posted during setup
        // has been shown before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("Hot change is not available: no debug server", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void hotChangeHasALoadingViewThatItsControllerShowsAndTheAnswerHides() {
        Intent intent = new Intent().putExtra("type", "hotChange");
        TriverDebugActivity screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup().get();
        View loading = screen.findViewById(com.alibaba.triver.R.id.loading);
        // The view is looked up by id on the started screen, so this also proves the hot-change
        // layout was inflated.
        assertEquals(View.GONE, loading.getVisibility());
        screen.showLoading(true);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void anotherKindIsRefused() {
        Intent intent = new Intent().putExtra("type", "remoteDebug");
        ActivityController<TriverDebugActivity> screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup();
        // Only the start of the refusal text is compared, so the rest of the message may vary
        // without failing the test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前debug工具只支持热替换"));
        assertTrue(screen.get().isFinishing());
    }
}
