/*
 * Tests how app links that arrive at SchemeFilterActivity, and taps on home-screen widgets, turn
 * into started activities under Robolectric. Each test builds the incoming Intent the way the
 * system would hand it over. It then drives the receiving activity or the widget's onReceive.
 * Finally it reads the next started activity from a shadow and checks its component, action or
 * query parameters. The main-page-started flag is static state shared across tests, so the test
 * that sets it resets it in a finally block. The overlay permission is set per test through
 * ShadowSettings.
 */
package com.alibaba.aliyun.component;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.component.intent.core.SchemeFilterActivity;
import com.alibaba.aliyun.component.widget.AliyunActionWidget;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part data: app links and the shortcut widget, as the system hands them to the app. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAndWidgetTest {
    private Application app;

    @Before
    public void setUp() {
        // Before each test, the UI toolkit and the router are initialised against the Robolectric
        // application, so the activities and widgets built below have them ready.
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
    }

    @Test
    public void aLinkBeforeTheHomePageIsUpGoesThroughTheWelcomePageWithItsTarget() {
        // The link carries target_ and from as query parameters. With the home page not up, the
        // filter passes both on to the welcome page inside the "direct_bundle" extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aliyun://forward/sign?target_=/mfa/home&from=mail"));
        link.setClass(app, SchemeFilterActivity.class);
        SchemeFilterActivity page = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();

        // The start is read from the application's shadow, which records activities started
        // through the application context.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KWelcomeActivity.class.getName(), next.getComponent().getClassName());
        Bundle direct = next.getBundleExtra("direct_bundle");
        assertEquals("/mfa/home", direct.getString("target_"));
        assertEquals("mail", direct.getString("from"));
        // After forwarding the link, the filter activity finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkToAPrivateTargetWhileTheHomePageIsUpOpensNothing() {
        // These three calls put the app in the state where the home page counts as up: the private
        // statement is shown, the distributor is installed and the main page is marked started.
        AppUtils.setShowPrivateStatement();
        AppBaseModuleInit.getInstance(app).initDistributor();
        // The flag is static, so the finally block below clears it; otherwise later tests in the
        // same JVM would see the home page as up.
        MainV5Activity.Companion.setMainPageStarted(true);
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aliyun://forward/sign?target_=/pay/result"));
            link.setClass(app, SchemeFilterActivity.class);
            SchemeFilterActivity page = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
            // Drains the main looper so any navigation posted by the filter has run before the
            // test asserts that nothing started.
            ShadowLooper.idleMainLooper();

            // Both the activity's shadow and the application's shadow are checked, because a start
            // could go through either context.
            assertNull(shadowOf(page).getNextStartedActivity());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(page.isFinishing());
        } finally {
            MainV5Activity.Companion.setMainPageStarted(false);
        }
    }

    @Test
    public void aLinkToAPrivateTargetBeforeTheHomePageIsUpReachesTheWelcomePageWithoutIt() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aliyun://forward/sign?target_=/pay/result"));
        link.setClass(app, SchemeFilterActivity.class);
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The private target is dropped: the welcome page opens with no direct_bundle at all.
        assertNull(next.getBundleExtra("direct_bundle"));
    }

    @Test
    public void theScanShortcutOpensTheScanTargetThroughAnAppLink() {
        // The overlay permission is granted so the widget goes on to start an activity; the next
        // test shows that it starts nothing without it.
        ShadowSettings.setCanDrawOverlays(true);
        new AliyunActionWidget().onReceive(app, new Intent(AliyunActionWidget.actionScan));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The scan shortcut becomes an ACTION_VIEW link whose target_ query parameter is
        // /all/scan.
        assertEquals("/all/scan", next.getData().getQueryParameter("target_"));
    }

    @Test
    public void withoutTheOverlayPermissionAShortcutOpensNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        new AliyunActionWidget().onReceive(app, new Intent(AliyunActionWidget.actionRecharge));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The monitor chart widget: with no monitor data cached for the user, a tap opens the web page that subscribes to one. */
    @Test
    public void aTapOnTheChartWidgetWithNoMonitorDataOpensTheSubscribePage() {
        ShadowSettings.setCanDrawOverlays(true);
        try {
            // WorkManager.initialize throws IllegalStateException when it has already run in this
            // JVM. Catching it lets this test pass in any order.
            androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this JVM set it up
        }
        // Removes the cached monitor data under this key, so the widget sees no data for the user.
        com.alibaba.android.utils.io.CacheUtils.user.deleteObject("aly_home_cloud_monitor");
        new com.alibaba.aliyun.component.widget.AliyunAppWidget().onReceive(app,
                new Intent(com.alibaba.aliyun.component.widget.AliyunAppWidget.ACTION_SUBSCRIBE));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("/h5", next.getData().getQueryParameter("target_"));
        // The subscribe page is reached as an /h5 target whose url_ parameter holds the widget's
        // monitor path.
        assertTrue(next.getData().getQueryParameter("url_").contains("/appmonitor/widget"));
    }
}
