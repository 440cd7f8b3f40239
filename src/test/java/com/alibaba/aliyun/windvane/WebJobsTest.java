/*
 * Robolectric tests that drive the web view's page bridge and several native screens. Most bridge
 * tests pass an object, an action, JSON params and a callback id to callPlugin, run the posted
 * work by idling the main looper, and then read the last JavaScript the web view evaluated. That
 * script is either an onComplete answer for the id or a named event. setUp wires the UI kit,
 * router, data layer, container and bridge, and points the mtop.answers property at a per-test
 * folder that tests fill with canned API replies. Work that runs on other threads is awaited by
 * polling with short sleeps, and find, texts and withText walk view trees to reach what the tests
 * check.
 */
package com.alibaba.aliyun.windvane;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.share.activity.ShareBaseActivity;
import com.alibaba.aliyun.ssh.org.connectbot.CommandLineActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.fastjson.JSON;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web: jobs of the page's bridge and the SSH screens that had no test of their own. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * API name of the container call. Tests write its canned replies into the answers folder as
     * files named after it, either as CONTAINER + ".json" or with a further part before ".json".
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so a canned reply
     * written by one test cannot be seen by another.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * The Robolectric application; router navigations from it are recorded on its shadow, where
     * tests pick up the next started intent.
     */
    private Application app;
    /**
     * Plain activity that hosts the shared web view; activities the web view starts for a result
     * are read from this activity's shadow.
     */
    private Activity host;
    /**
     * Web view shared by tests that need no real web screen; it is built on host after all bridge
     * setup has run.
     */
    private AliyunWVUCWebview webView;

    /**
     * Runs before every test, and the order matters: the UI kit, router, data source and container
     * must be ready before the bridge is set up and the web view is created.
     */
    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is set up only when the container has no request under id 1, so a later test in
        // the same process does not set it up again over an earlier test's registration.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        AppBaseModuleInit.getInstance(app).initJsBridge();
        // The bridge singleton outlives a single test, and one test turns it off, so each setup
        // turns it back on.
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        // Tests drop canned API replies into this folder; the property tells the request layer
        // where to look for them.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // setup() drives the activity through its full start lifecycle, so it can start activities
        // and receive results.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AliyunWVUCWebview(host);
    }

    /**
     * Clears the property so no later code looks up replies in a folder JUnit has already deleted.
     */
    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Always uses callback id "cb1", so an answer reads like onComplete("cb1",true,...) or
     * onComplete("cb1",false,...). Only the last evaluated script is returned; a script an action
     * evaluates before its final one is not seen.
     */
    private String call(String object, String action, String params) {
        webView.callPlugin(object, action, params, "cb1");
        // Bridge answers are posted to the main looper, so the looper must be idled before the
        // script exists.
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Expects that no account is signed in when the test starts. Even with isRefresh set to true,
     * the page must get a false completion carrying unLogin.
     */
    @Test
    public void aSignedOutPageAskingWhetherItIsSignedInIsToldUnLogin() {
        AccountService account = ARouter.getInstance().navigation(AccountService.class);
        assertFalse(account.isLogin());
        String answer = call("WVAccount", "isLogin", "{\"isRefresh\":true}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,") && answer.contains("unLogin"));
    }

    /**
     * Order matters here. The host must still be open after the refused call, which proves that
     * only a call carrying a token closes it.
     */
    @Test
    public void aPageSignsInWithItsTokenAndClosesAndOneWithoutATokenIsRefused() {
        // Without a token the action refuses with HY_PARAM_ERR before doing anything to the host.
        assertTrue(call("Aliyun", "loginWithoutAP", "{\"aliUid\":\"1001\"}").contains("HY_PARAM_ERR"));
        assertFalse(host.isFinishing());
        call("Aliyun", "loginWithoutAP", "{\"aliUid\":\"1001\",\"token\":\"tk-1\"}");
        assertTrue(host.isFinishing());
    }

    /**
     * The share action answers true right away and opens the share board through the application,
     * so the intent is read from the app shadow rather than from the host.
     */
    @Test
    public void aPageSharesItsAddressAndTheShareBoardOpensWithIt() {
        String answer = call("Aliyun", "share", "{\"title\":\"ECS\",\"content\":\"c\",\"url\":\"https://h5.example.com/ecs\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBaseActivity.class.getName(), started.getComponent().getClassName());
        // A custom share with neither a module nor extensions is refused.
        assertTrue(call("Aliyun", "customShare", "{\"title\":\"ECS\"}").contains("HY_PARAM_ERR"));
    }

    /**
     * takePhoto in photo mode opens the gallery for a result. The photo path comes back as a
     * WVPhoto event, not as an onComplete answer for cb1.
     */
    @Test
    public void aPagePicksAPhotoFromTheGalleryAndGetsItsPath() {
        webView.callPlugin("WVCamera", "takePhoto", "{\"mode\":\"photo\"}", "cb1");
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The test hands the result back under the same request code, 4002, that the gallery
        // launch used.
        assertEquals(4002, pick.requestCode);
        webView.onActivityResult(4002, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/DCIM/p1.jpg")));
        ShadowLooper.idleMainLooper();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("WVPhoto.Event.takePhotoSuccess") && event.contains("p1.jpg") && event.contains("HY_SUCCESS"));
    }

    /**
     * scanType must be a JSON array written as a string. The plain value qr is refused, while the
     * escaped param on the next call becomes ["qrCode","barCode"] once parsed.
     */
    @Test
    public void aPageScansACodeAndGetsItAndAMalformedCodeTypeIsRefused() {
        assertTrue(call("Aliyun", "scan", "{\"scanType\":\"qr\"}").contains("HY_PARAM_ERR"));
        // The second call uses cb2, so its answer cannot be confused with the refusal already
        // given to cb1.
        webView.callPlugin("Aliyun", "scan", "{\"scanType\":\"[\\\"qrCode\\\",\\\"barCode\\\"]\"}", "cb2");
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult scanner = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(scanner.intent.getComponent().getClassName().endsWith("AlipayScanQrActivity"));
        // The scanner reports the code in the SCAN_RESULT extra, and the page must receive that
        // text in its cb2 answer.
        webView.onActivityResult(scanner.requestCode, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ECS-42"));
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onComplete(\"cb2\",true,") && answer.contains("ECS-42"));
    }

    /**
     * Reaches the real web screen the same way the app does. Navigating from the application
     * records the intent, and building WindvaneActivity with that intent runs its full setup with
     * the given URL and title.
     */
    @Test
    public void aPageRetitlesItsScreenAndHidesTheHeader() {
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", "https://home.console.aliyun.com/").withString("title_", "Console").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class, started)
                .setup().get();
        ShadowLooper.idleMainLooper();
        AliyunWVUCWebview pageView = find(page.getWindow().getDecorView(), AliyunWVUCWebview.class);
        // The header is looked up by id so that its text and visibility can be checked after the
        // bridge calls.
        android.view.View header = page.findViewById(R.id.common_header);

        pageView.callPlugin("Aliyun", "setCustomPageTitle", "{\"title\":\"Billing\"}", "cb1");
        ShadowLooper.idleMainLooper();
        // texts is built twice: once as the failure message and once for the check. For a header
        // showing only the new title, the result reads "Billing|".
        assertTrue(texts(header, new StringBuilder()).toString(), texts(header, new StringBuilder()).toString().contains("Billing"));

        // hideTitle must hide the header completely (GONE), not just make it invisible.
        pageView.callPlugin("Aliyun", "hideTitle", "{}", "cb2");
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, header.getVisibility());
    }

    /**
     * nativeBack is sent from the web view inside the real screen, and the screen that hosts it
     * must finish.
     */
    @Test
    public void aPageAsksToGoBackAndItsScreenCloses() {
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://home.console.aliyun.com/").navigation(app);
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        find(page.getWindow().getDecorView(), AliyunWVUCWebview.class).callPlugin("WVNative", "nativeBack", "{}", "cb1");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /**
     * Feeds the page events straight to the screen's WebViewClient. The load report must be sent
     * once, even though onPageFinished arrives twice.
     */
    @Test
    public void aLoadedPageReportsItsStartAndItsLoadTimeOnce() {
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://home.console.aliyun.com/").navigation(app);
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AliyunWVUCWebview pageView = find(page.getWindow().getDecorView(), AliyunWVUCWebview.class);
        // Getting the client from the shadow reaches the one the screen installed, without loading
        // a real page.
        android.webkit.WebViewClient client = shadowOf(pageView).getWebViewClient();
        com.ut.mini.UTTracker tracker = com.ut.mini.UTAnalytics.getInstance().getDefaultTracker();
        // Hits are counted before the events, so the check sees only hits sent by these three
        // calls.
        int before = tracker.getSentHits().size();

        client.onPageStarted(pageView, "https://home.console.aliyun.com/", null);
        client.onPageFinished(pageView, "https://home.console.aliyun.com/");
        client.onPageFinished(pageView, "https://home.console.aliyun.com/");

        java.util.List<String> reports = new java.util.ArrayList<>();
        for (java.util.Map<String, String> hit : tracker.getSentHits().subList(before, tracker.getSentHits().size())) {
            // Web page reports only (page type 1): native error reports of requests failing on other threads may land here too.
            if (hit.containsValue("aliyun-uxlog") && hit.get("_field_arg2").startsWith("1.")) {
                reports.add(hit.get("_field_arg2"));
            }
        }
        // Reports have the form pageType.stage.value, so the page must produce exactly one
        // will-load report and then one load report.
        assertEquals(java.util.Arrays.asList("1.will-load.0", "1.load.0"), reports);
    }

    /**
     * Same router steps as the tests above. It returns the first AliyunWVUCWebview found in the
     * new screen's decor view, or null when there is none.
     */
    private AliyunWVUCWebview openPage(String url) {
        ARouter.getInstance().build("/h5/windvane").withString("url_", url).navigation(app);
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return find(page.getWindow().getDecorView(), AliyunWVUCWebview.class);
    }

    /** The web screen fetches the remote list of hosts whose pages get no more-menu, and a later page of such a host reads it. */
    @Test
    public void theWebScreenFetchesTheMoreMenuHostListThatALaterPageReads() throws Exception {
        // The reply's data.result is a string holding a JSON list, because toJSONString is applied
        // twice. The inner list [{"name":..., "value":...}] is quoted once more into a string, and
        // its value is itself JSON naming the listed host.
        Files.write(new File(answers.getRoot(), CONTAINER + ".FetchUpdatedUniconf.json").toPath(), ("{\"api\":\"" + CONTAINER
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + JSON.toJSONString(JSON.toJSONString(
                java.util.Collections.singletonList(java.util.Map.of("name", "webview_more_url_blacklist",
                        "value", "{\"host\":[\"listed.example\"]}")))) + "}}").getBytes(StandardCharsets.UTF_8));
        try {
            // Opening the first page starts its screen, and that start fetches the host list from
            // the canned reply.
            openPage("https://listed.example/a");
            openPage("https://listed.example/b");
            // the second page reads the list its screen's start fetched, as the header's more-menu check does
            assertTrue(com.alibaba.aliyun.windvane.WvUtil.isBlackList("https://listed.example/b"));
        } finally {
            // The host list and its cached copy live beyond this test, so both are cleared even
            // when an assertion fails, keeping the listed host out of other tests.
            com.alibaba.aliyun.windvane.WvUtil.INSTANCE.getH5_MORE_HOST_BL().clear();
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject("viper_webview_more_url_blacklist");
        }
    }

    /**
     * The older AliyunWVBridge object must still accept sendUXLog. A report with a frame is
     * answered true with a value, and one without a frame is refused with HY_PARAM_ERR.
     */
    @Test
    public void aPageReportsItsTimeToInteractThroughTheOlderBridgeAndAReportWithoutFrameIsRefused() {
        AliyunWVUCWebview pageView = openPage("https://home.console.aliyun.com/");
        pageView.callPlugin("AliyunWVBridge", "sendUXLog", "{\"frame\":\"tti\"}", "cb1");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(pageView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,") && answer.contains("value"));
        pageView.callPlugin("AliyunWVBridge", "sendUXLog", "{}", "cb2");
        ShadowLooper.idleMainLooper();
        answer = shadowOf(pageView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onComplete(\"cb2\",false,") && answer.contains("HY_PARAM_ERR"));
    }

    /**
     * The sign-in link carries its URL-encoded callback, as a real one does. The opt-out variant
     * is checked first, and the check that follows expects the next started screen to be the
     * native sign-in.
     */
    @Test
    public void aSignedOutPageGoingToTheWebSignInGetsTheNativeOneUnlessTheLinkOptsOut() throws Exception {
        AliyunWVUCWebview pageView = openPage("https://home.console.aliyun.com/");
        android.webkit.WebViewClient client = shadowOf(pageView).getWebViewClient();
        String signIn = "https://account.aliyun.com/login/login.htm?oauth_callback="
                + java.net.URLEncoder.encode("https://ecs.console.aliyun.com/", "UTF-8");
        // app_intercept=false makes the client return false, so the web view loads the sign-in
        // page itself.
        assertFalse(client.shouldOverrideUrlLoading(pageView, signIn + "&app_intercept=false"));
        // Without the opt-out the client takes over the link; the native screen is started through
        // a posted task, hence the idle before it is read.
        assertTrue(client.shouldOverrideUrlLoading(pageView, signIn));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(started), started.getComponent().getClassName().endsWith("UserLoginActivity"));
    }

    /**
     * Only checks that a screen opened with fullScreen_ set still builds and holds a web view.
     */
    @Test
    public void aFullScreenPageOpensItsScreen() {
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://home.console.aliyun.com/")
                .withBoolean("fullScreen_", true).navigation(app);
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(find(page.getWindow().getDecorView(), AliyunWVUCWebview.class) != null);
    }

    @Test
    public void aPageWithoutTheBridgeOpeningAWeexLinkStaysWithoutIt() {
        AliyunWVUCWebview pageView = openPage("https://home.console.aliyun.com/");
        // The bridge is turned off after the page opens, so the check below shows that following a
        // weex link does not turn it back on.
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(false);
        shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "https://home.console.aliyun.com/a.js?wh_weex=true");
        assertFalse(android.taobao.windvane.jsbridge.WVJsBridge.getInstance().isEnabled());
    }

    /**
     * A cookie value that ends in two equals signs must come back whole and must not be cut at the
     * first '='. The finally block removes all cookies so the value cannot leak into other tests.
     */
    @Test
    public void aCookieValueWithEqualsSignsComesBackWhole() {
        android.webkit.CookieManager.getInstance().setCookie("https://aliyun.com", "login_aliyunid_ticket=dGlja2V0==");
        try {
            assertEquals("dGlja2V0==", com.alibaba.aliyun.windvane.cookie.AliyunCookieManager.getCookie("login_aliyunid_ticket"));
        } finally {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        }
    }

    /**
     * An unknown viewName is answered false and starts nothing. The name main starts the home
     * screen, and its answer is read after the refusal because both calls share cb1.
     */
    @Test
    public void aPageOpensANativeScreenByItsNameAndAnUnknownNameIsRefused() {
        assertTrue(call("Aliyun", "openNativeView", "{\"viewName\":\"noSuchView\"}").contains("onComplete(\"cb1\",false,"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(call("Aliyun", "openNativeView", "{\"viewName\":\"main\"}").contains("onComplete(\"cb1\",true,"));
        assertEquals(com.alibaba.aliyun.biz.home.MainV5Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The payment action answers true at once and runs the payment later on a data-layer pool, so
     * the result screen is polled for: up to 200 rounds of 20 ms each, about four seconds. The SLS
     * log producer is set up before the call.
     */
    @Test
    public void aPagePaysItsOrderAndTheCancelledPaymentShowsTheFailedResult() throws Exception {
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(app);
        String answer = call("Aliyun", "chargeAccount", "{\"chargeUrl\":\"trade_no=77\",\"orderId\":\"4001\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        org.robolectric.shadows.ShadowActivity.IntentForResult result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            ShadowLooper.idleMainLooper();
            result = shadowOf(host).getNextStartedActivityForResult();
            if (result == null) {
                // The payment runs as a data-layer task, on its pool.
                Thread.sleep(20);
            }
        }
        assertEquals(com.alibaba.aliyun.biz.h5.H5CommonPayResultActivity.class.getName(), result.intent.getComponent().getClassName());
        // The result screen must receive payResult failed, along with the orderId the page passed
        // in (4001).
        assertEquals("failed", result.intent.getStringExtra("payResult"));
        assertEquals("4001", result.intent.getStringExtra("orderId"));
    }

    /**
     * Depth-first, preorder search that tests the given view first and then each child subtree in
     * order. It returns the first instance of the type, or null when none is found.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first walk that appends the text of every TextView followed by '|'. A header with
     * texts "Billing" and "x" yields "Billing|x|", and views that are neither TextViews nor groups
     * add nothing.
     */
    private static StringBuilder texts(android.view.View view, StringBuilder into) {
        if (view instanceof TextView) {
            into.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * The canned container reply returns result true for the add request. The first click, with
     * only the command filled in, must show a toast and keep the screen open. Once a name is set,
     * the screen finishes after the add completes.
     */
    @Test
    public void aSavedCommandNeedsANameAndIsAddedThroughTheContainer() throws Exception {
        Files.write(new File(answers.getRoot(), CONTAINER + ".json").toPath(),
                ("{\"api\":\"" + CONTAINER + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"true\"}}")
                        .getBytes(StandardCharsets.UTF_8));
        CommandLineActivity screen = Robolectric.buildActivity(CommandLineActivity.class).setup().get();
        assertEquals("新建命令行", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ((TextView) screen.findViewById(R.id.command_edit)).setText("uptime");
        screen.findViewById(R.id.command_even).performClick();
        assertEquals("名称或命令行不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.name_edit)).setText("load");
        screen.findViewById(R.id.command_even).performClick();
        // The add finishes off the main thread, so the test polls up to 200 times at 20 ms
        // intervals for the screen to finish before checking the final toast.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageDownloadsTwoFilesIntoThePickedFolderAndNoListIsRefused() throws Exception {
        // An empty urls value is refused before any folder is picked.
        assertTrue(call("Aliyun", "downloadFile", "{\"urls\":\"\"}").contains("HY_PARAM_ERR"));
        // Port 0 lets the system choose a free port. Each request is answered with "file " plus
        // its path, so a.pdf must end up holding "file /a.pdf".
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("file " + exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            // urls is itself a JSON array written as a string. It is then wrapped under the key
            // urls by toJSONString, which escapes it into the params.
            String urls = "[{\"url\":\"" + base + "/a.pdf\",\"name\":\"a.pdf\"},{\"url\":\"" + base + "/b.log\",\"name\":\"b.log\"}]";
            webView.callPlugin("Aliyun", "downloadFile", JSON.toJSONString(java.util.Collections.singletonMap("urls", urls)), "cb1");
            ShadowLooper.idleMainLooper();
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(com.alibaba.aliyun.uikit.filepicker.FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
            File folder = answers.newFolder("Download");
            // Returning the picked folder as a file URI is what starts the downloads into that
            // folder.
            webView.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(folder)));
            File b = new File(folder, "b.log");
            // Waits until both files have content, at most 200 rounds of 20 ms, since the
            // downloads run off the main thread.
            for (int i = 0; i < 200 && !(new File(folder, "a.pdf").length() > 0 && b.length() > 0); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("file /a.pdf", new String(Files.readAllBytes(new File(folder, "a.pdf").toPath())));
            assertEquals("file /b.log", new String(Files.readAllBytes(b.toPath())));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Values are kept per key. Setting host as well as cmd shows that reading cmd returns only its
     * own value, and a read with no key is refused. Every call uses cb1, so each answer is read
     * right after its own call.
     */
    @Test
    public void aPageKeepsTextForTheCloudShellAndReadsItBackAndAKeylessCallIsRefused() {
        assertTrue(call("Aliyun", "setCloudShellString", "{\"key\":\"cmd\",\"value\":\"uptime\"}").contains("onComplete(\"cb1\",true,"));
        call("Aliyun", "setCloudShellString", "{\"key\":\"host\",\"value\":\"web-1\"}");
        String answer = call("Aliyun", "getCloudShellString", "{\"key\":\"cmd\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,") && answer.contains("uptime"));
        answer = call("Aliyun", "getCloudShellString", "{}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,") && answer.contains("HY_PARAM_ERR"));
    }

    private static android.view.View withText(android.view.View view, String text) {
        // contentEquals is used because getText returns a CharSequence that need not be a String.
        // The match is exact, and the first match in depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stored OTP accounts are cleared first so that the popup lists only the account added here.
     */
    @Test
    public void aSignInPageAsksForAnMfaCodeAndGetsThePickedAccountsCode() {
        com.alibaba.aliyun.module.security.service.OtpService otp =
                ARouter.getInstance().navigation(com.alibaba.aliyun.module.security.service.OtpService.class);
        // The test iterates over a copy because removing accounts while walking the live list
        // could fail.
        for (com.alibaba.aliyun.module.security.service.entity.OtpAccount a : new java.util.ArrayList<>(otp.getOtpAccount())) {
            otp.removeOtpAccount(a.accountName);
        }
        otp.addOtpAccount(com.alibaba.aliyun.module.security.service.entity.OtpAccount.create("dev@example", "JBSWY3DPEHPK3PXP", 1L));
        // Another page is given no code and no list.
        webView.loadUrl("https://home.console.aliyun.com/");
        // A page on a host other than the sign-in host still gets a true answer, but no code and
        // no popup.
        String none = call("Aliyun", "getMFAOtpCode", "{}");
        // The regex requires that no digit appears between otpCode and the next closing
        // parenthesis, so an answer that carried a code would fail.
        assertTrue(none, none.contains("onComplete(\"cb1\",true,") && none.matches(".*otpCode[^0-9]*\\).*"));

        // After loading a sign-in address, the same action opens a popup listing the accounts
        // instead of answering at once.
        webView.loadUrl("https://signin.aliyun.com/oauth2/v1/auth?client_id=4");
        webView.callPlugin("Aliyun", "getMFAOtpCode", "{}", "cb2");
        ShadowLooper.idleMainLooper();
        android.widget.PopupWindow list = shadowOf(app).getLatestPopupWindow();
        androidx.recyclerview.widget.RecyclerView rows = list.getContentView().findViewById(R.id.otpList);
        // The popup's list is not laid out under Robolectric, so it is measured and laid out at
        // 1080 by 1000 to make its first row exist.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1000);
        android.view.View row = rows.getChildAt(0);
        // Codes may be shown with spaces between digit groups; removing them leaves the six digits
        // the page must receive.
        String code = ((TextView) row.findViewById(R.id.code)).getText().toString().replace(" ", "");
        // Tapping fill answers cb2 with that code and must also dismiss the popup.
        row.findViewById(R.id.fill).performClick();
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(code, code.matches("\\d{6}"));
        assertTrue(answer, answer.contains("onComplete(\"cb2\",true,") && answer.contains(code));
        assertFalse(list.isShowing());
        // Removes the test account, though only when every assertion above has passed.
        otp.removeOtpAccount("dev@example");
    }

    @Test
    public void aFilingPageAsksForTheSubjectIdCardAndGetsTheCheckedImage() {
        // Without the filing number nothing starts and the page is not answered.
        webView.callPlugin("Aliyun", "putOnRecord", "{\"type\":\"subject_id_card\",\"ispId\":\"7\"}", "cb1");
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());

        // With icpNumber present, the page is answered true and the check screen is started for a
        // result, with the number passed on as an extra.
        String answer = call("Aliyun", "putOnRecord", "{\"type\":\"subject_id_card\",\"icpNumber\":\"ICP-1\",\"ispId\":\"7\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        org.robolectric.shadows.ShadowActivity.IntentForResult check = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(com.alibaba.aliyun.record.LoadingActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals("ICP-1", check.intent.getStringExtra("icpNumber"));
        // The checked image id comes back as an aliyunRecordCallback event that also names the
        // requested type.
        webView.onActivityResult(check.requestCode, Activity.RESULT_OK, new Intent().putExtra("imgId", "img-7"));
        ShadowLooper.idleMainLooper();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("aliyunRecordCallback") && event.contains("img-7") && event.contains("subject_id_card"));
    }

    @Test
    public void aFilingPageUploadsAnAlbumPhotoAndGetsItsIdUnderItsOwnEvent() {
        // The param value is JSON escaped to sit inside a JSON string, so the bridge receives it
        // as text and parses it separately.
        String param = "{\\\"operateType\\\":\\\"3\\\",\\\"imgFileType\\\":\\\"license\\\",\\\"desc\\\":\\\"front\\\"}";
        String answer = call("Aliyun", "uploadRecordData",
                "{\"event\":\"uploadPhoto\",\"callBackEvent\":\"photoDone\",\"param\":\"" + param + "\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        // The upload action answers first and then shows a menu dialog. Clicking its album entry,
        // matched by its exact string, is what opens the photo picker.
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        withText(menu.getWindow().getDecorView(), app.getString(R.string.home_record_select_from_alum)).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(com.alibaba.aliyun.record.PickPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("gallery", pick.intent.getStringExtra("type"));

        // The picker returns the callback event name and the image details as extras. The page
        // must get them under its own event name, photoDone.
        webView.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().putExtra("callBackEvent", "photoDone")
                .putExtra("imgId", "img-9").putExtra("imgFileType", "license").putExtra("desc", "front"));
        ShadowLooper.idleMainLooper();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        // The event payload is quoted JSON inside the script, so the test matches the escaped form
        // of "result":true.
        assertTrue(event, event.contains("photoDone") && event.contains("img-9") && event.contains("\\\"result\\\":true"));
    }

    /**
     * A file in the picker's cache folder is uploaded, and one in the files folder is refused. The
     * server receives exactly one body, and that body holds the photo.
     */
    @Test
    public void aPageUploadsAPickedPhotoButNotAFileOutsideThePickersFolder() throws Exception {
        // A copy-on-write list is used because the server handler adds to it from its own thread
        // while the test reads it.
        java.util.List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/up", ex -> {
            // ISO-8859-1 maps every byte to one character, so the multipart body can be searched
            // for the photo text whatever bytes surround it.
            got.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 sends the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        File photo = new File(com.alibaba.android.utils.io.FileUtil.getCacheDir(app), "upload_cache_picture0.jpg");
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(photo.toPath(), "photo-bytes".getBytes(StandardCharsets.UTF_8));
        Files.write(notes.toPath(), "note-bytes".getBytes(StandardCharsets.UTF_8));
        try {
            // The notes file goes first; each file's upload result is awaited before the next one
            // starts.
            for (File file : new File[]{notes, photo}) {
                call("Aliyun", "httpUploadFile", JSON.toJSONString(java.util.Map.of("id", file.getName(), "bodyType", "multipart", "mediaType", "text/plain",
                        "uploadUrl", "http://localhost:" + server.getAddress().getPort() + "/up",
                        "fileUrls", JSON.toJSONString(java.util.List.of(java.util.Map.of("fileName", file.getPath()))))));
                String event = "";
                // Polls up to 250 times at 20 ms for an httpUploadFileResult event that names this
                // file, since the upload runs off the main thread.
                for (int i = 0; i < 250 && !(event.contains("httpUploadFileResult") && event.contains(file.getName())); i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper();
                    event = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
                }
                assertTrue(event, event.contains(file == photo ? "result\\\":true" : "result\\\":false"));
            }
            // Only one body arriving proves that the refused file was never sent.
            assertEquals(1, got.size());
            assertTrue(got.get(0).contains("photo-bytes"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The send button delivers the typed text as a WV.Event.Comment.send event. The box then stays
     * open until the page reports success through commentDialogComplete.
     */
    @Test
    public void aCommunityPageOpensTheCommentBoxAndGetsTheTypedComment() {
        String answer = call("Aliyun", "commentDialogShow", "{\"title\":\"Rate the talk\",\"initMsg\":\"\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        com.alibaba.aliyun.uikit.dialog.CommentDialog box =
                (com.alibaba.aliyun.uikit.dialog.CommentDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Rate the talk", box.titleView.getText().toString());
        // The test writes into the dialog's input field directly, then presses send.
        box.contentInput.setText("Clear and useful");
        box.sendButton.performClick();
        ShadowLooper.idleMainLooper();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("WV.Event.Comment.send") && event.contains("Clear and useful"));

        // The page reports a failed post: its message shows and the box stays.
        call("Aliyun", "commentDialogComplete", "{\"success\":\"false\",\"errorMsg\":\"Too short\"}");
        assertTrue(box.isShowing());
        // A success report must close the box, while the earlier failure report left it showing.
        call("Aliyun", "commentDialogComplete", "{\"success\":\"true\"}");
        assertFalse(box.isShowing());
    }

    @Test
    public void aCommunityPageOpensTheVoteBoxWithItsVoteAndGetsTheChangedOne() {
        // A page vote value of 1 must be shown as +1.
        call("Aliyun", "voteDialogShow", "{\"platform\":\"android\",\"value\":\"1\"}");
        com.alibaba.aliyun.uikit.dialog.VoteDialog box =
                (com.alibaba.aliyun.uikit.dialog.VoteDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("+1", box.descView.getText().toString());
        // Tapping oppose sends the changed vote, -1, as an event and closes the box.
        box.opposeView.performClick();
        ShadowLooper.idleMainLooper();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("WV.Event.Vote.send") && event.contains("\\\"value\\\":-1"));
        assertFalse(box.isShowing());
    }

    @Test
    public void anAssistantPageOpensACitedSourceInTheBottomPanel() {
        // A FragmentActivity is needed because the source panel is a DialogFragment. It is shown
        // through this activity's fragment manager under the tag partHtml.
        androidx.fragment.app.FragmentActivity screen =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        AliyunWVUCWebview page = new AliyunWVUCWebview(screen);
        page.callPlugin("Aliyun", "openSupContent",
                "{\"supIndex\":\"2\",\"supFrom\":\"Help center\",\"contentHtml\":\"<p>Snapshots</p>\"}", "cb1");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("onComplete(\"cb1\",true,"));
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("partHtml");
        assertEquals("Help center", ((TextView) sheet.getDialog().findViewById(R.id.sup_from)).getText().toString());
        assertEquals("2", ((TextView) sheet.getDialog().findViewById(R.id.sup_index)).getText().toString());
    }

    /**
     * The older web view's client must claim a weex link and open it natively from host, passing
     * the link unchanged in the url_ extra.
     */
    @Test
    public void theOlderWebViewOpensAWeexLinkInTheNativePage() {
        com.alibaba.aliyun.windvane.webview.AliyunWVWebview old = new com.alibaba.aliyun.windvane.webview.AliyunWVWebview(host);
        String link = "https://h5.example.com/a.js?wh_weex=true";
        assertTrue(shadowOf(old).getWebViewClient().shouldOverrideUrlLoading(old, link));
        assertEquals(link, shadowOf(host).getNextStartedActivity().getStringExtra("url_"));
    }

    /**
     * The fragment is added with commitNow so its view exists right away, and the check reads the
     * URL its web view last loaded.
     */
    @Test
    public void theOlderWebFragmentLoadsThePageItIsGiven() {
        android.support.v4.app.FragmentActivity screen =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.alibaba.aliyun.windvane.activity.WindvaneFragment page = new com.alibaba.aliyun.windvane.activity.WindvaneFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putString(com.alibaba.aliyun.windvane.activity.WindvaneFragment.EXTRA_PARAM_URL, "https://help.example.com/a");
        page.setArguments(arguments);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("https://help.example.com/a",
                shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Opening the older share object's board must offer five targets. Clicking the first one, with
     * no view passed, must close the board.
     */
    @Test
    public void theOlderPagesShareObjectOffersItsTargetsAndATapClosesTheBoard() {
        new com.alibaba.aliyun.bridge.Share(host).share("Backups", "Read this", "https://help.example.com/a", "");
        ShadowLooper.idleMainLooper();
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView grid = board.findViewById(R.id.sharePanel);
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertFalse(board.isShowing());
    }

    /**
     * A canned openapi reply provides one article whose cover list holds only an empty address.
     * Clearing the cached feed first makes the list come from that reply, and clearing the read
     * history keeps the title from starting out greyed.
     */
    @Test
    public void aFeedPictureCardShowsItsArticleAndATapOpensItsPageGreyed() throws Exception {
        String api = "mtop.aliyun.console.mobile.openapi.call";
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"success\":true,"
                + "\"pageNum\":1,\"pageSize\":20,\"total\":1,\"models\":[{\"type\":\"article\",\"id\":5,\"tag\":\"app\","
                + "\"title\":\"Backups made simple\",\"likeCount\":12,\"coverUrls\":[\"\"],\"author\":{\"nickName\":\"Lin\"},"
                + "\"link\":\"https://developer.example.com/a/5\"}]}}}").getBytes(StandardCharsets.UTF_8));
        com.alibaba.android.utils.io.CacheUtils.app.deleteObject("cache_discovery_feed_list");
        com.alibaba.android.utils.io.CacheUtils.app.deleteObject("cache_has_read_history");
        com.alibaba.aliyun.biz.video.FeedListActivity feeds =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.video.FeedListActivity.class).setup().get();
        com.alibaba.aliyun.biz.video.FeedListFragment page = new com.alibaba.aliyun.biz.video.FeedListFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putString(com.alibaba.aliyun.biz.video.FeedListFragment.Companion.getPARAMS_FROM(), "发现");
        arguments.putString(com.alibaba.aliyun.biz.video.FeedListFragment.Companion.getPARAMS_CATEGORY(), "recommend");
        page.setArguments(arguments);
        feeds.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commitNow();
        com.alibaba.aliyun.biz.picture.ui.FeedPictureCardView card = null;
        // The feed loads asynchronously, so the test polls up to 100 rounds of 20 ms until the
        // card appears.
        for (int i = 0; i < 100 && card == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            card = find(page.getView(), com.alibaba.aliyun.biz.picture.ui.FeedPictureCardView.class);
        }
        assertEquals("Backups made simple", card.titleView.getText().toString());
        assertEquals("Lin", card.authorView.getText().toString());
        assertEquals("12", card.thumbsUpCountView.getText().toString());
        // An empty cover address shows no cover.
        assertEquals(android.view.View.GONE, card.coverView.getVisibility());

        // Tapping the card opens the article link in a web screen and marks the article as read,
        // which greys its title to the text_subtlest colour.
        card.itemView.performClick();
        Intent opened = shadowOf(feeds).getNextStartedActivity();
        assertEquals("https://developer.example.com/a/5", opened.getStringExtra("url_"));
        assertEquals(androidx.core.content.ContextCompat.getColor(app, R.color.text_subtlest), card.titleView.getCurrentTextColor());
        // Removes the cached feed and read history again, though only when the assertions above
        // have passed.
        com.alibaba.android.utils.io.CacheUtils.app.deleteObject("cache_discovery_feed_list");
        com.alibaba.android.utils.io.CacheUtils.app.deleteObject("cache_has_read_history");
    }
}
