/*
 * Checks the settings screen reached through the "/mine/settings" route: its rows and logout, the
 * update check, the About row and the header's back control. Each test opens the page through the
 * router helper, so the route mapping is checked every time. The update test runs a real HTTP
 * server on localhost and points the app at it through a system property. It changes what that
 * server returns between two taps, first to get the "no update" toast and then to get the
 * new-version dialog.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KAboutActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KSettingActivity;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app settings the Mine tab opens ("/mine/settings"). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit applies this rule around every test. The first test's expectation that logout and the
     * accounts row are visible depends on the signed-in state the rule is named for.
     */
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;

    @Before
    public void setUp() {
        // AliyunUI is initialised before any page opens, because the update test reads its toast
        // back through AliyunUI.getCurrentToast.
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
    }

    /**
     * Opens the page the way the app does, through the router. It takes the intent the router
     * recorded on the application's shadow, checks which activity it names, and builds that
     * activity from the same intent so any extras reach it.
     */
    private KSettingActivity open() {
        ARouter.getInstance().build("/mine/settings").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KSettingActivity.class.getName(), started.getComponent().getClassName());
        KSettingActivity page = Robolectric.buildActivity(KSettingActivity.class, started).setup().get();
        // Runs work the page posted while it was being created, so the assertions see the finished
        // layout.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aSignedInUserSeesLogoutAndTheAccountsRow() {
        KSettingActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.multiAccount).getVisibility());
    }

    @Test
    public void everyRowAndTheLogoutShowTheirWords() {
        KSettingActivity page = open();
        // Each id must be an ItemView on this page. Any other view type makes the cast below
        // throw, and a missing id throws a NullPointerException instead of failing the assertion.
        for (int id : new int[] {R.id.multiAccount, R.id.messageSetting, R.id.darkModeView, R.id.pureConsoleModeView, R.id.widgetSetting,
                R.id.permissionSetting, R.id.moreUpgraView, R.id.feedback, R.id.moreAboutView, R.id.collection_list, R.id.share_list}) {
            assertNotEquals("", ((ItemView) page.findViewById(id)).contentView.getText().toString());
        }
        assertEquals(page.getString(R.string.about), ((ItemView) page.findViewById(R.id.moreAboutView)).contentView.getText().toString());
        assertEquals(page.getString(R.string.alert_button_logout), ((TextView) page.findViewById(R.id.logout)).getText().toString());
    }

    @Test
    public void checkForUpdatesSaysThereIsNoneAndOffersANewerVersion() throws Exception {
        // The update component is set up before the page opens, so a tap on the update row has
        // something to call.
        AppBaseModuleInit.getInstance(app).initUpdate();
        // The update server on this machine; the app is 7.11.3.
        String[] answer = {"{\"version\":\"7.11.3\"}"};
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        // A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/update", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response has a fixed length and the client can
            // read it to the end.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base URL carries the port the server actually got. The finally block clears it so
        // later tests do not inherit it.
        System.setProperty("anet.base", "http://localhost:" + server.getAddress().getPort());
        try {
            KSettingActivity page = open();
            // Clears any earlier toast, so the loop below waits for the toast from this tap and
            // not one left over.
            AliyunUI.setCurrentToast(null);
            page.findViewById(R.id.moreUpgraView).performClick();
            // The answer arrives on the server's thread, so the test polls. Each of up to 100
            // rounds sleeps 20 ms and then runs the main looper, for about 2 seconds in all.
            for (int i = 0; i < 100 && AliyunUI.getCurrentToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // If no toast appeared in time, this line throws a NullPointerException rather than
            // failing an assertion.
            View toast = AliyunUI.getCurrentToast().toast.getView();
            assertEquals(app.getString(R.string.notice_noupdate), ((TextView) toast.findViewById(R.id.content)).getText().toString());

            // The same handler now serves a newer version with release text, so the second tap
            // should lead to the dialog.
            answer[0] = "{\"version\":\"7.12.0\",\"info\":\"Faster consoles\"}";
            page.findViewById(R.id.moreUpgraView).performClick();
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog); i++) {
                Thread.sleep(20);
                // Each round also advances the looper clock by 5 seconds, so messages posted with
                // a delay still run.
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            }
            assertEquals("Faster consoles", ((CommonDialog) ShadowDialog.getLatestDialog()).contentText.getText().toString());
        } finally {
            System.clearProperty("anet.base");
            server.stop(0);
        }
    }

    @Test
    public void theAboutRowOpensTheAboutPage() {
        KSettingActivity page = open();
        page.findViewById(R.id.moreAboutView).performClick();
        // The About page is started from the activity, so the intent is read from the activity's
        // shadow, not the application's.
        Intent about = shadowOf(page).getNextStartedActivity();
        assertEquals(KAboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void theHeadersBackHoldsItsIconAndClosesTheScreen() {
        KSettingActivity page = open();
        View header = page.findViewById(R.id.common_header);
        View back = header.findViewById(R.id.rl_left_button);
        View icon = header.findViewById(R.id.common_left_button);
        // A non-zero width and height show that the back area was laid out and not collapsed.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        // The icon must be a direct child of the clickable area, so a tap on the icon lands in the
        // area that handles back.
        assertSame(back, icon.getParent());
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsAndAboutShowOneHeaderOnTopAndOnlyTheirOwnRows() {
        KSettingActivity page = open();
        // A top of 0 means the header is the first thing on the screen.
        assertEquals(0, page.findViewById(R.id.common_header).getTop());
        // Each view must be in the layout, or findViewById returns null and the check throws, and
        // each must not be shown on this page.
        for (int id : new int[] {R.id.kah_header, R.id.moreQaView, R.id.logout_area}) {
            assertFalse(page.findViewById(id).isShown());
        }
        page.findViewById(R.id.moreAboutView).performClick();
        // The About page is built from the intent the row's click started, as in open().
        KAboutActivity about = Robolectric.buildActivity(KAboutActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, about.findViewById(R.id.common_header).getTop());
        for (int id : new int[] {R.id.aliyun_header, R.id.avatar, R.id.privicyView}) {
            assertFalse(about.findViewById(id).isShown());
        }
        // The beian_code field must hold text, whatever that text is.
        assertNotEquals("", ((TextView) about.findViewById(R.id.beian_code)).getText().toString());
    }
}
