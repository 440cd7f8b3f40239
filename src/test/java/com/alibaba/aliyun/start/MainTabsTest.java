/*
 * Starts the app as on a first launch through StartSteps, then taps footer tabs on the main screen
 * it reaches and checks the page each tab shows. Pages are read out of ViewPager2 by the fragment
 * tag "f" plus the adapter's item id. Where a test needs server answers, they are JSON files in a
 * temporary folder named by the mtop.answers property, which each such test clears in a finally
 * block. Tests that need a signed-in user first reach the main screen signed out and then sign in
 * through Session. They then build a second main screen from the first one's intent, so the new
 * screen starts with the session in place.
 */
package com.alibaba.aliyun.start;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.home.ai.AIAssistantFragment;
import com.alibaba.aliyun.biz.home.console.ConsoleFragment;
import com.alibaba.aliyun.biz.home.mine.activity.MineFragment;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.aliyun.widget.footer.FooterMenuManager;
import com.alibaba.android.acache.launcher.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The main screen, reached from the first start: tapping a footer tab shows that tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test starts from the state StartSteps.freshProcess sets up, before any first start.
        StartSteps.freshProcess();
    }

    /** The shown tab is kept in the cache, which outlives the test: later main screens start from the default. */
    @After
    public void forgetTheShownTab() {
        ACache.getInstance().remove("current_tab_index");
    }

    @Test
    public void tappingTheMineTabShowsTheMinePage() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        assertNotNull("the pages are built once the app is initialised", pager.getAdapter());

        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_MINE.id).performClick();
        // Idling for 100 ms lets the tab switch and the page's lifecycle run before the pager is
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // The pager's current item must be the index that FooterMenuManager gives the Mine tab.
        assertEquals(FooterMenuManager.INSTANCE.getMenuIndex(FooterMenu.DYNAMIC_MENU_TAB_MINE), pager.getCurrentItem());
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, which is how
        // the shown page is found.
        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof MineFragment && shown.isResumed());
        // No config answer: the page lays out its default rows.
        android.widget.LinearLayout rows = ((MineFragment) shown).getThirdPart();
        // The rows are added later, so up to 100 rounds of 50 ms looper time plus a 20 ms sleep
        // are allowed before the check.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The first default row's title must be Settings.
        assertEquals("Settings", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void signedOutTheConsoleTabShowsItsHomeWithoutTheResourceTabs() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_CONSOLE.id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof ConsoleFragment && shown.isResumed());
        // Signed out, the console's resource tab pager must be GONE.
        assertEquals(android.view.View.GONE, ((ConsoleFragment) shown).getTabViewPager().getVisibility());
    }

    @Test
    public void theAiTabLoadsTheAgentPageAndRefusesABlankMessage() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_AI.id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof AIAssistantFragment && shown.isResumed());
        // The web view's last loaded URL must carry the agent overview path with the main-tab
        // scene parameters.
        String page = org.robolectric.Shadows.shadowOf(((AIAssistantFragment) shown).getAliyunWVWebView()).getLastLoadedUrl();
        assertTrue(page, page.contains("ai-agent/overview?_console_base_disable_=TOP&_biz_scene_=MAIN_TAB"));

        // a message of blanks is not sent to the page
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(main.getApplication());
        ((android.widget.EditText) shown.getView().findViewById(R.id.ti_edit)).setText("   ");
        shown.getView().findViewById(R.id.ti_send).performClick();
        // The toast is read back from AliyunUI's current toast, after AliyunUI was initialised
        // with the screen's application.
        android.widget.TextView toast = com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content);
        assertEquals(main.getString(R.string.ai_voice_input_empty), toast.getText().toString());
    }

    /** The agent page puts plain text into the native input and is answered. */
    @Test
    public void theAgentPageSetsTheInputTextAndIsAnswered() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_AI.id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AIAssistantFragment shown = (AIAssistantFragment) main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));

        // Calls the native plugin as the page would: plugin name, method, text, and the callback
        // id cb1.
        shown.getAliyunWVWebView().callPlugin("AIAgent", "setInputContent", "Hello agent", "cb1");
        ShadowLooper.idleMainLooper();

        // The reply is JavaScript evaluated in the web view; it must name cb1 followed by true,
        // meaning the call reported success.
        String answer = org.robolectric.Shadows.shadowOf(shown.getAliyunWVWebView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer != null && answer.contains("\"cb1\",true,"));
        assertEquals("Hello agent", ((android.widget.EditText) shown.getView().findViewById(R.id.ti_edit)).getText().toString());
    }

    /** A grayscale day switched on in the remote config, with now inside its window, turns the main screen gray. */
    @Test
    public void aGrayscaleDaySwitchedOnTurnsTheMainScreenGray() throws Exception {
        java.io.File answers = java.nio.file.Files.createTempDirectory("grayscale-answers").toFile();
        String api = "mtop.aliyun.console.mobile.container.call";
        // The config answer is nested. data.result is a JSON string holding a list of name/value
        // entries, and the grayscale entry's value is itself a JSON string with status on and a
        // start time of 0. The file name adds the FetchMobileUniconfigV2 action to the api.
        java.nio.file.Files.write(new java.io.File(answers, api + ".FetchMobileUniconfigV2.json").toPath(), ("{\"api\":\"" + api
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + com.alibaba.fastjson.JSON.toJSONString(
                com.alibaba.fastjson.JSON.toJSONString(java.util.Collections.singletonList(java.util.Map.of("name", "app_grayscale_mode_cfg",
                        "value", "{\"status\":\"on\",\"startTime\":0,\"endTime\":4102444800000}")))) + "}}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("mtop.answers", answers.getPath());
        try {
            MainV5Activity main = StartSteps.firstStartToTheMainScreen();
            android.view.View decor = main.getWindow().getDecorView();
            // Gray is detected by the decor view's layer type turning hardware; up to 60 rounds of
            // looper time and sleep are allowed for the config to arrive and apply.
            for (int i = 0; i < 60 && decor.getLayerType() != android.view.View.LAYER_TYPE_HARDWARE; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
            assertEquals(android.view.View.LAYER_TYPE_HARDWARE, decor.getLayerType());
        } finally {
            // Cleared in finally so a failed assertion does not leave later tests reading this
            // folder.
            System.clearProperty("mtop.answers");
        }
    }

    /** Signs in once the first start has opened the main screen signed out. */
    private static final class Session extends com.alibaba.aliyun.module.account.SignedIn {
        /**
         * Calling the rule's before and after by hand lets a test choose when to sign in and out;
         * every test that calls in also calls out in its finally block.
         */
        void in() throws Throwable {
            before();
        }

        void out() {
            after();
        }
    }

    /**
     * One session per test instance, used by the signed-in tests.
     */
    private final Session session = new Session();

    /** Signs a main account in, with its profile (account id) as the sign-in would have kept it. */
    private void signIn() throws Throwable {
        session.in();
        com.alibaba.aliyun.module.account.service.model.AccountData account = new com.alibaba.aliyun.module.account.service.model.AccountData();
        account.aliUid = "1001";
        // The profile is stored under the current uid followed by user.profile, with aliUid 1001,
        // so it belongs to the account now signed in.
        com.alibaba.android.utils.io.CacheUtils.app.saveObject(
                com.alibaba.aliyun.module.account.MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
    }

    /** A signed-in user with an agreement to accept: the main screen asks, and declining closes it; an error answer asks nothing. */
    @Test
    public void aNewAgreementIsAskedForAndDecliningClosesTheMainScreen() throws Throwable {
        java.io.File answers = java.nio.file.Files.createTempDirectory("agreement-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        String api = "mtop.aliyun.console.mobile.openapi.call";
        try {
            MainV5Activity first = StartSteps.firstStartToTheMainScreen();
            signIn();
            // no answer: the main screen opens without asking
            MainV5Activity main = org.robolectric.Robolectric.buildActivity(MainV5Activity.class, first.getIntent()).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Passes if no dialog was shown, or if the latest dialog is some other kind.
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                    || !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.alibaba.aliyun.widget.AgreementRecordDialog));

            // The GetNewAgreementRecord answer lists one agreement, Terms of use; it is written
            // only now, so only the next main screen can receive it.
            java.nio.file.Files.write(new java.io.File(answers, api + ".GetNewAgreementRecord.json").toPath(), ("{\"api\":\"" + api
                    + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"200\",\"success\":true,\"data\":"
                    + "{\"AgreementDTOList\":[{\"AgreementName\":\"Terms of use\",\"AgreementUrl\":\"https://terms.example/use\"}]}}}")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            main = org.robolectric.Robolectric.buildActivity(MainV5Activity.class, first.getIntent()).setup().get();
            android.app.Dialog asked = null;
            // Polls for up to 60 rounds until the latest dialog is the agreement dialog.
            for (int i = 0; i < 60 && !(asked instanceof com.alibaba.aliyun.widget.AgreementRecordDialog); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
                asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
            assertTrue(String.valueOf(asked), asked instanceof com.alibaba.aliyun.widget.AgreementRecordDialog);
            android.widget.TextView text = asked.findViewById(R.id.content);
            assertTrue(text.getText().toString(), text.getText().toString().contains("Terms of use"));
            // btn_left declines, and declining must finish the main screen.
            asked.findViewById(R.id.btn_left).performClick();
            assertTrue(main.isFinishing());
        } finally {
            System.clearProperty("mtop.answers");
            // Sign-out sits in finally so a failure does not leave the session in place for the
            // next test.
            session.out();
        }
    }

    /** Signed in, the Mine tab's profile opens the account page, which fetches the certification it shows. */
    @Test
    public void theMineTabsProfileOpensTheAccountPageWithItsCertification() throws Throwable {
        java.io.File answers = java.nio.file.Files.createTempDirectory("mine-answers").toFile();
        String api = "mtop.aliyun.console.mobile.certify.realname.querycertifystatus";
        // Only the certification status query is answered, with certified.
        java.nio.file.Files.write(new java.io.File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"certifyStatus\":\"certified\"}}}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("mtop.answers", answers.getPath());
        try {
            MainV5Activity first = StartSteps.firstStartToTheMainScreen();
            signIn();
            MainV5Activity main = org.robolectric.Robolectric.buildActivity(MainV5Activity.class, first.getIntent()).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_MINE.id).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            MineFragment mine = (MineFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
            // Tapping the profile starts the account page, which is then built from that intent so
            // it runs its own request.
            mine.getProfileView().performClick();

            android.content.Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(com.alibaba.aliyun.biz.home.mine.activity.KAccountManagerActivity.class.getName(),
                    started.getComponent().getClassName());
            com.alibaba.aliyun.biz.home.mine.activity.KAccountManagerActivity page = org.robolectric.Robolectric
                    .buildActivity(com.alibaba.aliyun.biz.home.mine.activity.KAccountManagerActivity.class, started).setup().get();
            com.alibaba.aliyun.uikit.listitem.ItemView certificate = page.findViewById(R.id.certificate);
            String certified = page.getString(R.string.account_certificated);
            // Waits, for at most 60 rounds, until the certificate row's hint shows the certified
            // text.
            for (int i = 0; i < 60 && !certified.contentEquals(certificate.hintView.getText()); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
            assertEquals(certified, certificate.hintView.getText().toString());
        } finally {
            System.clearProperty("mtop.answers");
            session.out();
        }
    }

    @Test
    public void theMineTabMasksAHiddenNameToItsFirstAndLastLetters() throws Throwable {
        try {
            MainV5Activity first = StartSteps.firstStartToTheMainScreen();
            session.in();
            com.alibaba.aliyun.module.account.service.model.AccountData account = new com.alibaba.aliyun.module.account.service.model.AccountData();
            account.aliUid = "1001";
            // The name is the three-letter aliyunId lin; the Mine tab must show its first and last
            // letters with three stars between them, l***n.
            account.aliyunId = "lin";
            com.alibaba.android.utils.io.CacheUtils.app.saveObject(
                    com.alibaba.aliyun.module.account.MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
            // commit writes synchronously, so the main screen built next reads aBoolean as false.
            first.getSharedPreferences("userinfo", android.content.Context.MODE_PRIVATE).edit().putBoolean("aBoolean", false).commit();
            MainV5Activity main = org.robolectric.Robolectric.buildActivity(MainV5Activity.class, first.getIntent()).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_MINE.id).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            MineFragment mine = (MineFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
            assertEquals("l***n", mine.getNameView().getText().toString());
        } finally {
            // Signs out even when an assertion fails.
            session.out();
        }
    }
}
