/*
 * Checks RoomViewFactory and RTCManager. Without a context createRoomView returns null. Otherwise
 * it returns a BeeRtcRoomView with a FrameLayout big_view and a small_view, tagged with a Long,
 * and a second call returns a different view. tearDown destroys the room view after each test. The
 * second test expects no player worker until getPusherWorker has been called.
 */
package com.alipay.mobile.artvc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.rtcroom.R;
import com.alipay.mobile.beehive.rtcroom.h5.RTCManager;
import com.alipay.mobile.beehive.rtcroom.h5.RoomViewFactory;
import com.alipay.mobile.beehive.rtcroom.views.BeeRtcRoomView;
import com.alipay.mobile.beehive.rtcroom.views.IRtcRoomView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RTC room widget's view factory: one room view at a time, laid out with its big and small windows. */
@RunWith(RobolectricTestRunner.class)
public class RtcRoomViewTest {

    @After
    public void tearDown() {
        // Runs after each test so a room view made in one test is not carried into the next.
        RoomViewFactory.destroyRoomView(Long.MAX_VALUE);
    }

    @Test
    public void roomViewIsLaidOutAndANewOneReplacesTheOld() {
        assertNull(RoomViewFactory.createRoomView(null));

        IRtcRoomView first = RoomViewFactory.createRoomView(RuntimeEnvironment.getApplication());
        assertTrue(first instanceof BeeRtcRoomView);
        View big = ((View) first).findViewById(R.id.big_view);
        assertTrue(big instanceof FrameLayout);
        assertNotNull(((View) first).findViewById(R.id.small_view));
        // The view tag is a Long, the same type destroyRoomView takes in tearDown.
        assertTrue(first.getViewTag() instanceof Long);

        IRtcRoomView second = RoomViewFactory.createRoomView(RuntimeEnvironment.getApplication());
        assertNotSame(first, second);
    }

    @Test
    public void playersAreMadeOnlyOnceAPusherIs() {
        // getPlayerWorker gives null before any pusher exists, and a worker after
        // getPusherWorker("app-1").
        assertNull(RTCManager.getPlayerWorker("7|9"));
        RTCManager.getPusherWorker("app-1");
        assertNotNull(RTCManager.getPlayerWorker("7|9"));
    }
}
