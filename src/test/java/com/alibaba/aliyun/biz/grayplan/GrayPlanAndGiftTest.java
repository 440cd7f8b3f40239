/*
 * Drives the beta programme sign-up, the new-user gift page, the gateway web plugin and the "my
 * lives" list through Robolectric, starting each screen the way the app does. Gateway requests are
 * answered from JSON files in a temporary folder named by the "mtop.answers" system property, and
 * a request with no file there fails. Each test writes its answer files before opening the screen
 * that asks for them. Background work is waited on by idling the main looper in bounded polling
 * loops rather than by fixed delays.
 */
package com.alibaba.aliyun.biz.grayplan;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.giftOperating.GiftOperatingActivity;
import com.alibaba.aliyun.biz.giftOperating.OperatingConfigEntity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web's small screens: the beta programme sign-up and the new-user gift page. */
@RunWith(RobolectricTestRunner.class)
public class GrayPlanAndGiftTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * Gateway API name that the sign-up button calls; the answer file for it must be named this
     * plus ".json".
     */
    private static final String REGISTER = "mtop.aliyun.mobile.gatedlaunch.register";

    /**
     * Fresh folder per test, so an answer written by one test cannot reach another.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        // Robolectric's application; every route and launch below uses it as the context, so
        // started intents are read from its shadow.
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury runs only when the container has no request registered under 1 yet, as
        // happens after an earlier test in the same process has already initialised it.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Points the gateway at this test's answer folder; tearDown clears it again.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // Answered pages stay cached across tests in the same process.
        com.alibaba.android.acache.launcher.ACache.getInstance().clear();
    }

    /**
     * Opens the gray-plan screen through its ARouter route with the given action, checks that the
     * route started that activity, and builds it with setup (create, start, resume).
     */
    private UserGrayPlanActivity openByRoute(String action) {
        ARouter.getInstance().build("/aliyun/grayplan").withString(UserGrayPlanActivity.EXTRA_ACTION, action).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserGrayPlanActivity.class.getName(), started.getComponent().getClassName());
        // The intent the route started is reused, so the screen sees the same EXTRA_ACTION extra
        // the app would pass.
        return Robolectric.buildActivity(UserGrayPlanActivity.class, started).setup().get();
    }

    /**
     * Polls until the view shows the expected text, for at most 250 rounds of 20 ms (about 5 s);
     * it returns quietly on timeout and leaves the caller's assertion to report.
     */
    private static void settle(TextView view, String until) throws InterruptedException {
        // contentEquals compares the CharSequence directly, so a styled text matching the string
        // also ends the wait.
        for (int i = 0; i < 250 && !until.contentEquals(view.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void joiningTheBetaProgrammeShowsTheRegistrationAndHidesTheButton() throws Exception {
        // A successful answer whose data.booleanValue is true; with it the registration counts as
        // accepted.
        Files.write(new File(answers.getRoot(), REGISTER + ".json").toPath(),
                ("{\"api\":\"" + REGISTER + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"booleanValue\":true}}")
                        .getBytes(StandardCharsets.UTF_8));
        // Before any click, the button offers the join text.
        UserGrayPlanActivity page = openByRoute(UserGrayPlanActivity.REGITSTER);
        assertEquals(page.getString(R.string.beta_join_public_plan), page.requestButton.getText().toString());

        // The click sends the request off the main thread; settle idles the looper until the
        // result text arrives.
        page.requestButton.performClick();
        settle(page.resultMessage, page.getString(R.string.gray_register_sucess));
        assertEquals(page.getString(R.string.gray_register_sucess), page.resultMessage.getText().toString());
        // After a successful registration, the button is GONE so the user cannot register again.
        assertEquals(View.GONE, page.requestButton.getVisibility());
    }

    @Test
    public void aFailedRegistrationKeepsTheButtonForAnotherTry() throws Exception {
        // No answer file is written, so the register request fails.
        UserGrayPlanActivity page = openByRoute(UserGrayPlanActivity.REGITSTER);
        page.requestButton.performClick();
        settle(page.resultMessage, page.getString(R.string.gray_request_fail));
        assertEquals(page.getString(R.string.gray_request_fail), page.resultMessage.getText().toString());
        // On failure, the button stays VISIBLE so the user can try again.
        assertEquals(View.VISIBLE, page.requestButton.getVisibility());
    }

    @Test
    public void aNewUserInsideTheGiftWindowSeesTheGiftPageOnce() {
        // Window from 2020 to 2099 contains the current time; the end time has no seconds, so both
        // formats must be accepted.
        OperatingConfigEntity config = new OperatingConfigEntity();
        config.beginTime = "2020-01-01 00:00:00";
        config.endTime = "2099-12-31 23:59";
        config.imgUrl = "https://img.example.com/gift.png";
        // Marks the user as new in the app cache; launchOrNot reads these three keys.
        CacheUtils.app.saveObject("_newUser", true);
        CacheUtils.app.saveObject("biz_activity_config:new_user_operating_config", config);
        // Login time is now, given as a millisecond string.
        CacheUtils.app.saveString("_loginTime", String.valueOf(System.currentTimeMillis()));

        // The window is open and the user is new, so this starts the gift page.
        GiftOperatingActivity.launchOrNot(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftOperatingActivity.class.getName(), started.getComponent().getClassName());
        GiftOperatingActivity page = Robolectric.buildActivity(GiftOperatingActivity.class, started).setup().get();
        // The gift image has a click listener, and the cancel image finishes the page.
        assertTrue(page.findViewById(R.id.activities_imageview).hasOnClickListeners());
        page.findViewById(R.id.activities_cancel_imageView).performClick();
        assertTrue(page.isFinishing());

        // The new-user flag is set again, yet the second launchOrNot starts nothing, so the first
        // showing is remembered by something other than this flag.
        CacheUtils.app.saveObject("_newUser", true);
        GiftOperatingActivity.launchOrNot(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aGiftWindowThatHasEndedShowsNothing() {
        OperatingConfigEntity config = new OperatingConfigEntity();
        config.beginTime = "2020-01-01 00:00";
        config.endTime = "2020-02-01 00:00";
        // A window that ended in 2020 does not contain the current time.
        assertFalse(config.isInOperatingTime(String.valueOf(System.currentTimeMillis())));
        // An empty time string also counts as outside the window.
        assertFalse(config.isInOperatingTime(""));
    }

    /** Part web's gateway plugin, sent from a page as the web part's bridge tests send their calls. */
    @Test
    public void aPageSendsAGatewayRequestThroughTheMtopPluginAndGetsTheAnswerBack() throws Exception {
        // Answer for the echo API, with a greeting the page should get back.
        Files.write(new File(answers.getRoot(), "mtop.aliyun.test.echo.json").toPath(),
                "{\"api\":\"mtop.aliyun.test.echo\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"greeting\":\"hello\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        // Registers the web plugins; without enabling the bridge, callPlugin calls would not reach
        // them.
        AppBaseModuleInit.getInstance(app).initJsBridge();
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview webView = new com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview(host);
        // Calls send on MtopWVPlugin with callback id cb2; the answer comes back as JavaScript
        // evaluated in the web view.
        webView.callPlugin("MtopWVPlugin", "send", "{\"api\":\"mtop.aliyun.test.echo\",\"v\":\"1.0\",\"param\":{\"n\":1}}", "cb2");
        String answer = "";
        // Waits until the last evaluated script mentions cb2, for at most 250 rounds of 20 ms; a
        // null script counts as empty.
        for (int i = 0; i < 250 && !answer.contains("cb2"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            answer = last == null ? "" : last;
        }
        // Success is reported as onComplete("cb2",true,...) carrying the answer's data.
        assertTrue(answer, answer.contains("onComplete(\"cb2\",true,") && answer.contains("hello"));

        // Parameters that are not JSON are refused within one looper idle, with false and
        // HY_PARAM_ERR for callback cb3.
        webView.callPlugin("MtopWVPlugin", "send", "not json", "cb3");
        ShadowLooper.idleMainLooper();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onComplete(\"cb3\",false,") && answer.contains("HY_PARAM_ERR"));
    }
    @Test
    public void myLiveListWithNoSignUpsOffersTheCommunityWebinars() throws Exception {
        // The "my lives" route with fromApp_ set to true.
        ARouter.getInstance().build("/yunqi/live").withBoolean("fromApp_", true).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.yunqi.MyLiveActivity.class.getName(), started.getComponent().getClassName());
        com.alibaba.aliyun.biz.yunqi.MyLiveActivity live =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.yunqi.MyLiveActivity.class, started).setup().get();
        // No answer for the webinar list: the request fails as offline and the empty page shows.
        TextView empty = live.findViewById(R.id.no_result_text);
        // Waits, at most 250 rounds of 20 ms, for the empty-result text to become shown.
        for (int i = 0; i < 250 && !empty.isShown(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(empty.isShown());
        assertEquals("您还没有报名任何直播哦～", empty.getText().toString());
        // The empty page offers a follow button under extra_bottom_btn.
        TextView follow = live.findViewById(R.id.extra_bottom_btn);
        assertEquals("去关注", follow.getText().toString());
        // The click opens the webinar page, passing its address in the url_ extra, and finishes
        // the list screen.
        follow.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://community.example/webinar?fr=app", web.getStringExtra("url_"));
        assertTrue(live.isFinishing());
    }

    @Test
    public void myLiveListShowsTheAnsweredLives() throws Exception {
        String api = "mtop.aliyun.console.mobile.activity.listAppliedWebinar";
        // Two applied webinars: the first has two lecturers, and the second has statusCode 3 with
        // statusDesc "Replay" and no lecturers.
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[{\"title\":\"Serverless in practice\","
                + "\"lecturers\":[{\"name\":\"Lin\"},{\"name\":\"Zhou\"}]},{\"title\":\"Tuning a database\","
                + "\"statusCode\":3,\"statusDesc\":\"Replay\",\"lecturers\":[]}]}}").getBytes(StandardCharsets.UTF_8));
        ARouter.getInstance().build("/yunqi/live").withBoolean("fromApp_", true).navigation(app);
        com.alibaba.aliyun.biz.yunqi.MyLiveActivity live = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.yunqi.MyLiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView)
                live.findViewById(R.id.list_content)).getRefreshableView();
        // Data rows are the list count minus header and footer views; the loop waits until there
        // are two.
        for (int i = 0; i < 250 && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Child 0 of the view flipper is shown rather than the empty page.
        assertEquals(0, ((android.widget.ViewFlipper) live.findViewById(R.id.view_flipper)).getDisplayedChild());
        // Rows are built straight from the adapter, offset by the header count.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Serverless in practice", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Lecturer names are joined with a comma and no space: "Lin" and "Zhou" become "Lin,Zhou".
        assertEquals("Lin,Zhou", ((TextView) first.findViewById(R.id.author)).getText().toString());
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The status text is the answer's statusDesc.
        assertEquals("Replay", ((TextView) second.findViewById(R.id.status)).getText().toString());
    }
}
