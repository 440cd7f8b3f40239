/*
 * Drives BgManager with a Robolectric activity lifecycle and the shadow clock. Stopping the only
 * started activity moves the app to the background, and isNeedForceStop compares the time spent
 * there with the limit passed in. Advancing 4 and then 2 more seconds brackets a 5000 ms limit.
 */
package com.alipay.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.alipay.multimedia.widget.FgListener;
import com.alipay.multimedia.widget.mgr.BgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicInteger;

/** GIF views stop once the app has been in the background longer than their limit, and hear when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class GifBackgroundTest {

    @Test
    public void backgroundTimeAndReturnToForeground() {
        BgManager manager = BgManager.get();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create().start();
        // While the activity is started the app is in the foreground, so even a limit of 0 gives
        // false.
        assertFalse(BgManager.isNeedForceStop(0));

        AtomicInteger back = new AtomicInteger();
        FgListener listener = back::incrementAndGet;
        manager.registerCallback(listener);
        page.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        assertFalse(BgManager.isNeedForceStop(5000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(BgManager.isNeedForceStop(5000));

        // Restarting the activity fires the registered listener once and clears the background
        // time, so a 0 limit gives false again.
        page.start();
        assertEquals(1, back.get());
        assertFalse(BgManager.isNeedForceStop(0));
    }
}
