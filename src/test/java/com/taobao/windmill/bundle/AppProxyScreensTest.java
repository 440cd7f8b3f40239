/*
 * Launches AppProxyActivity and RemoteAppProxyActivity with an intent naming app1. Through
 * isFinishing, it checks that the first closes during setup while the second stays open until its
 * content view is touched.
 */
package com.taobao.windmill.bundle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.alive.AppProxyActivity;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.remote.RemoteAppProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mini-app container's stand-by screens: a blank page that any touch closes; with the container not set up it closes at once. */
@RunWith(RobolectricTestRunner.class)
public class AppProxyScreensTest {
    /**
     * The AppCodeModel goes in as the appCode extra; putExtra accepts it, so it is Serializable or
     * Parcelable.
     */
    private static Intent forApp(Class<?> screen) {
        AppCodeModel app = new AppCodeModel();
        app.appCode = "app1";
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("appCode", app);
    }

    @Test
    public void theProxyClosesWithoutAContainerAndTheRemoteOneStaysUntilTouched() {
        AppProxyActivity local = Robolectric.buildActivity(AppProxyActivity.class, forApp(AppProxyActivity.class)).setup().get();
        assertTrue(local.isFinishing());

        RemoteAppProxyActivity remote = Robolectric.buildActivity(RemoteAppProxyActivity.class,
                forApp(RemoteAppProxyActivity.class)).setup().get();
        assertFalse(remote.isFinishing());
        // First child of the content frame is the view the activity set; touching it is what
        // closes the screen.
        View page = ((ViewGroup) remote.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) with no ACTION_UP is enough to close the screen.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(remote.isFinishing());
    }
}
