/*
 * Covers the welcome screen's first start and later starts on Robolectric. Each test resets
 * process-wide flags through StartSteps.freshProcess, opens KWelcomeActivity, idles the looper,
 * and then works on the statement dialog, the ad views or the screens it starts. The later-start
 * tests first call AppUtils.setShowPrivateStatement, then seed what an earlier run would have
 * left: a cached boot-screen ad, a signed-in locked account, or an older policy record plus a
 * server answer. They undo that seeded state in finally blocks, because it lives in caches and
 * singletons shared by the whole JVM.
 */
package com.alibaba.aliyun.start;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.biz.login.PrivatePolicyManager;
import com.alibaba.aliyun.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start: the welcome screen shows the privacy statement and acts on its two answers. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Set by startAndShowStatement and read by the tests that call it.
     */
    private KWelcomeActivity welcome;

    /** Each test is a fresh process. */
    @Before
    public void freshProcess() throws Exception {
        StartSteps.freshProcess();
    }

    private Dialog startAndShowStatement() {
        // The idle lets whatever the screen posted during setup run before the dialog is looked
        // up.
        welcome = Robolectric.buildActivity(KWelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The latest dialog of the whole test is taken as the statement, so no other dialog may
        // open before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the statement shows", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theFirstStartShowsTheStatementAndWaits() {
        Dialog dialog = startAndShowStatement();
        String text = ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
        assertTrue(text, text.contains(welcome.getString(R.string.text_user_private_statement_default_list)));
        assertEquals("Agree", ((TextView) dialog.findViewById(R.id.dialog_agree_button)).getText().toString());
        assertEquals("Disagree", ((TextView) dialog.findViewById(R.id.dialog_disagree_button)).getText().toString());
        // Nothing is started while the statement waits for an answer, and the flag still asks for
        // the statement.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(AppUtils.isShowPrivateStatement());
    }

    @Test
    public void agreeGoesOnToTheMainScreenWithItsTabs() throws Exception {
        Dialog dialog = startAndShowStatement();
        Intent next = StartSteps.agree(welcome, dialog);
        assertNotNull("the welcome screen goes on", next);
        assertEquals(MainV5Activity.class.getName(), next.getComponent().getClassName());
        // Agree clears the flag, so a later start skips the statement.
        assertFalse(AppUtils.isShowPrivateStatement());

        MainV5Activity main = Robolectric.buildActivity(MainV5Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder tabs = new StringBuilder();
        // The footer's visible texts are joined as [label] pieces, so each tab label is found by
        // substring whatever the tab order.
        texts(main.findViewById(R.id.fragment_footer_menu), tabs);
        assertTrue(tabs.toString(), tabs.indexOf(main.getString(R.string.home_console_4_tab)) >= 0);
        assertTrue(tabs.toString(), tabs.indexOf(main.getString(R.string.home_mine_4_tab)) >= 0);
    }

    private static void texts(View view, StringBuilder out) {
        // Null is accepted, so a missing footer yields no text and the assertions below fail
        // showing an empty string.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void disagreeMarksAFreshInstallAndQuits() {
        Application app = RuntimeEnvironment.getApplication();
        // Version code 7 is stored first, so the 0 seen after Disagree is a change made by the
        // screen.
        app.getSharedPreferences("base_data", 0).edit().putString("last_version_code", "7").commit();
        Dialog dialog = startAndShowStatement();
        dialog.findViewById(R.id.dialog_disagree_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Disagree leaves the statement to be asked again, and nothing is started before the
        // screen finishes.
        assertTrue(AppUtils.isShowPrivateStatement());
        assertEquals("0", app.getSharedPreferences("base_data", 0).getString("last_version_code", null));
    }

    /** A later start (statement accepted): the boot-screen ad cached by an earlier start shows; its details open its link over the main screen. */
    @Test
    public void aDatedAdShowsAndItsDetailsOpenItsLinkOverTheMainScreen() throws Exception {
        AppUtils.setShowPrivateStatement();
        long now = System.currentTimeMillis();
        String url = "https://apip.alibabausercontent.com/online/bootScreen.json";
        // The cache key is the boot-screen URL. The ad's window runs from one minute before now to
        // one minute after, so it counts as current however slowly the test runs.
        com.alibaba.android.acache.launcher.ACache.getInstance().set(url, "[{\"imgURL\":\"res://ad\",\"targetURL\":"
                + "\"https://promo.example/a\",\"startTime\":" + (now - 60000) + ",\"endTime\":" + (now + 60000) + "}]");
        try {
            welcome = Robolectric.buildActivity(KWelcomeActivity.class).setup().get();
            View details = welcome.findViewById(R.id.toDetail);
            // Polls up to 100 rounds of 50 ms, about five seconds, since the ad may show only
            // after background work posts back; the assertions below fail if it never does.
            for (int i = 0; i < 100 && details.getVisibility() != View.VISIBLE; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(View.VISIBLE, details.getVisibility());
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.skipArea).getVisibility());
            // While the ad shows, the screen has not yet gone on to any other screen.
            assertNull(shadowOf(welcome).getNextStartedActivity());

            details.performClick();
            // both start at once, the link's page over the main screen
            Intent ad = shadowOf(welcome).getNextStartedActivity();
            // The second call gives the main screen, so both intents were recorded from the one
            // click.
            assertEquals(MainV5Activity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertEquals(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class.getName(), ad.getComponent().getClassName());
            assertEquals("https://promo.example/a", ad.getStringExtra("url_"));
            assertTrue(welcome.isFinishing());
        } finally {
            // The cached ad is removed even when an assertion fails, so later welcome tests see no
            // ad.
            com.alibaba.android.acache.launcher.ACache.getInstance().remove(url);
        }
    }

    /** A signed-in user who turned the app lock on is asked for the pattern before any ad or the main screen. */
    @Test
    public void aLockedAppAsksForThePatternBeforeTheMainScreen() throws Exception {
        AppUtils.setShowPrivateStatement();
        // Opens a login session, so that the account service has a current uid to lock.
        com.taobao.login4android.Login.onSessionChanged("2088001", "token-l", "sid-l", "locked");
        com.alibaba.aliyun.module.account.service.AccountService account =
                com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(com.alibaba.aliyun.module.account.service.AccountService.class);
        // The account service's private loggedIn field is set by reflection here and reset in
        // finally.
        java.lang.reflect.Field flag = account.getClass().getDeclaredField("loggedIn");
        flag.setAccessible(true);
        flag.setBoolean(account, true);
        com.alibaba.aliyun.module.security.service.SecurityService security =
                com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(com.alibaba.aliyun.module.security.service.SecurityService.class);
        // Any earlier pattern verification is cleared, so this start must pass the lock again.
        security.clearVerification();
        security.setAppProtected(account.getCurrentUid(), true);
        try {
            welcome = Robolectric.buildActivity(KWelcomeActivity.class).setup().get();
            Intent next = null;
            // The pattern screen is started through the application, so the application's shadow
            // is polled for up to about five seconds.
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                }
            }
            assertNotNull(next);
            assertEquals(com.alibaba.aliyun.module.security.patternlock.PatternLockAuthActivity.class.getName(),
                    next.getComponent().getClassName());
            // The welcome screen itself starts nothing, so neither the ad nor the main screen
            // comes before the pattern.
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            // The lock, the verification, the session and the flag are all undone, so later tests
            // start signed out and unlocked.
            security.clear(account.getCurrentUid());
            security.clearVerification();
            com.taobao.login4android.Login.session.clearSessionInfo();
            flag.setBoolean(account, false);
        }
    }

    /** A newer policy version the main screen learned of is asked again at the next start, with its reminder; Agree records it. */
    @Test
    public void anUpdatedPolicyIsAskedAgainWithItsReminderAndAgreeRecordsIt() throws Exception {
        AppUtils.setShowPrivateStatement();
        Application app = RuntimeEnvironment.getApplication();
        // The policy check goes through the request container, so the UI kit, the data source and
        // mercury are brought up here as in ShellScreensTest.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        java.io.File answers = java.nio.file.Files.createTempDirectory("policy").toFile();
        String api = "mtop.aliyun.console.mobile.container.call";
        // The answer reports that a reminder is needed for version v2, with the reminder text and
        // the link to show.
        java.nio.file.Files.write(new java.io.File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":{\"isNeedRemind\":\"y\",\"version\":\"v2\","
                + "\"remindContent\":\"Logs are now kept 30 days\",\"publishLink\":\"https://terms.example/v2\"}}}").getBytes("UTF-8"));
        PrivatePolicyManager.PrivatePolicyRecord seen = new PrivatePolicyManager.PrivatePolicyRecord();
        seen.setAgreementVersion("v1");
        // The recorded agreement is v1, timed at the start of today, so the answer's v2 is newer
        // than what was agreed.
        seen.setLateTime(PrivatePolicyManager.INSTANCE.getTodayStartMillis());
        PrivatePolicyManager.record = seen;
        System.setProperty("mtop.answers", answers.getPath());
        try {
            // The check answers in the background, and isShowUpdate turns true once the answer is
            // handled; the loop polls it for up to about five seconds.
            PrivatePolicyManager.INSTANCE.updatePrivatePolicy(app);
            for (int i = 0; i < 100 && !PrivatePolicyManager.INSTANCE.isShowUpdate(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(PrivatePolicyManager.INSTANCE.isShowUpdate());

            Dialog dialog = startAndShowStatement();
            String text = ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
            assertTrue(text, text.contains("Logs are now kept 30 days"));
            // Agreeing to the updated statement still lets the screen go on, and it clears the
            // pending update.
            assertNotNull(StartSteps.agree(welcome, dialog));
            assertFalse(PrivatePolicyManager.INSTANCE.isShowUpdate());
        } finally {
            System.clearProperty("mtop.answers");
            // The policy record is a shared static, so it is reset to a new empty record for later
            // tests.
            PrivatePolicyManager.record = new PrivatePolicyManager.PrivatePolicyRecord();
        }
    }
}
