/*
 * Checks ARouter navigation from the application context. One test routes to the MFA home with an
 * int extra, then builds the started activity from that intent to see the value injected into its
 * mode field. The other routes an unregistered path and reads the intent of the error page. Each
 * test calls ARouter.init itself because Robolectric gives each test a new application.
 */
package com.alibaba.aliyun.start;

import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.module.security.otp.OtpHomeActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ARouter paths of the route tables: a routed screen gets its extras injected; a lost path goes to the error page. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void routedScreenGetsItsExtrasInjected() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        ARouter.getInstance().build("/mfa/home").withInt("mode", OtpHomeActivity.MODE_SELECT).navigation(app);
        // Navigation from an application context is recorded on the application's shadow, not on
        // any activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        OtpHomeActivity screen = Robolectric.buildActivity(OtpHomeActivity.class, started).setup().get();
        assertEquals(OtpHomeActivity.MODE_SELECT, screen.mode);
    }

    @Test
    public void unknownPathOpensTheErrorPageNamingIt() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        ARouter.getInstance().build("/nowhere/screen").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alibaba.aliyun.windvane.activity.WindvaneActivity", started.getComponent().getClassName());
        // Only the end of url_ is compared, so the page's scheme and host do not matter here; the
        // failure message is the URL itself.
        assertTrue(started.getStringExtra("url_"), started.getStringExtra("url_").endsWith("error.html?path_=/nowhere/screen"));
    }
}
