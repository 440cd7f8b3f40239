/*
 * Drives the lifecycle callbacks by hand in the order the system would. The left activity pauses,
 * then the next one is created, started and resumed; it asks for the 3D transform through its
 * wx_options extra. With no performance score measured, the transform must be blocked and the new
 * screen's content view must have no children.
 */
package com.alibaba.aliweex.transform;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Weex 3D page transition stays off on a device with no measured performance score: no screenshot of the left page is laid over the new one. */
@RunWith(RobolectricTestRunner.class)
public class PageTransformTest {

    @Test
    public void threeDTransitionIsBlockedWithoutAPerformanceScore() {
        AliWXActivityLifecycleCallbacks callbacks = new AliWXActivityLifecycleCallbacks();
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup();
        callbacks.onActivityPaused(left.get());

        HashMap<String, String> options = new HashMap<>();
        options.put("transform", "3d");
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class, new Intent().putExtra("wx_options", options));
        next.create();
        // Called after create and before start, where the system would call it.
        callbacks.onActivityCreated(next.get(), null);
        next.start().resume().visible();
        callbacks.onActivityResumed(next.get());

        assertTrue(TransformConfig.blockTransform3D());
        assertEquals(0, ((ViewGroup) next.get().findViewById(android.R.id.content)).getChildCount());
        // Both controllers are taken down to destroy, so neither activity outlives the test.
        next.pause().stop().destroy();
        left.pause().stop().destroy();
    }
}
