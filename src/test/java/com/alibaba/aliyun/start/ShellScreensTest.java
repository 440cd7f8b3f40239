/*
 * Exercises shell screens on Robolectric, with their network answers served from files. setUp
 * brings up the UI kit and the data source, and the request container once per JVM. It then points
 * the mtop.answers property at a per-test temporary folder, which each test fills with an
 * <api>.json answer before opening its screen. The scan-to-sign-in tests open the page with a
 * token, let settle run the looper while background replies arrive, and check the result code, the
 * finishing state and the page or toast that follows. The image browser test goes through the
 * route and also opens the host with an unknown fragment class; the traffic screen test counts its
 * log lines per click.
 */
package com.alibaba.aliyun.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.h5.imagepreview.BrowserConstants;
import com.alibaba.aliyun.biz.h5.imagepreview.FragmentContainerActivity;
import com.alibaba.aliyun.biz.login.ScanForLoginActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens of the shell reached by intent or route: the sign-in by a scanned QR code (the page tells the server the
 * code was scanned, and the user confirms or cancels), and the image browser's fragment host
 * (`/imagepreview/fragmentcontainer`).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    /**
     * API name used both as the answer file's name and as the api field inside it.
     */
    private static final String QR_API = "mtop.aliyun.console.mobile.login.updateQrCodeStatus";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // The container's registries are static and outlive a test, so initMercury runs only while
        // nothing is registered under 1. This avoids a second install in the same JVM.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Set before any screen opens, so that its first request already finds the folder;
        // tearDown clears it so that other test classes do not read it.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    private void answerStatus(String status, String url) throws Exception {
        // Writes a success envelope whose data.result holds the status under stringValue and the
        // page to open under url. For example, CONFIRMED gives
        // {"api":QR_API,"v":"1.0","ret":["SUCCESS::ok"],"data":{"result":{"stringValue":"CONFIRMED","url":...}}}.
        // Values are pasted in unescaped, so status and url must hold no quote or backslash.
        Files.write(new File(answers.getRoot(), QR_API + ".json").toPath(), ("{\"api\":\"" + QR_API + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"stringValue\":\"" + status + "\",\"url\":\"" + url
                + "\"}}}").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of idling the main looper, with a 25 ms sleep between them, give background
        // threads about one second of wall time to reply and post back. A reply slower than that
        // is missed.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private ScanForLoginActivity openScan(String token) {
        // The scanned code travels to the page as the token extra.
        Intent intent = new Intent(app, ScanForLoginActivity.class).putExtra("token", token);
        return Robolectric.buildActivity(ScanForLoginActivity.class, intent).setup().get();
    }

    @Test
    public void aConfirmedScanSignsInAndOpensThePageTheServerNames() throws Exception {
        answerStatus("CONFIRMED", "https://signin.example.test/done");
        ScanForLoginActivity page = openScan("qr-1");
        // Lets the status request made on opening come back before the buttons are checked; the
        // page must still be open after that reply.
        settle();
        assertFalse(page.isFinishing());
        TextView confirm = (TextView) page.findViewById(R.id.confirm);
        assertEquals(app.getString(R.string.scan_login_confirm), confirm.getText().toString());

        confirm.performClick();
        settle();
        assertTrue(page.isFinishing());
        // 6 is the result code the confirmed path leaves; the expired test checks that it is
        // absent.
        assertEquals(6, shadowOf(page).getResultCode());
        // The server's page is started through the application, so its intent is taken from the
        // application's shadow.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.getComponent().getClassName().endsWith("WindvaneActivity"));
        // The extras are matched as one string, so the test does not depend on which key holds the
        // URL.
        assertTrue(web.getExtras().toString().contains("https://signin.example.test/done"));
    }

    @Test
    public void anExpiredCodeSaysTheSignInFailedAndACancelClosesAtOnce() throws Exception {
        answerStatus("EXPIRED", "");
        ScanForLoginActivity page = openScan("qr-2");
        settle();
        page.findViewById(R.id.confirm).performClick();
        settle();
        assertTrue(page.isFinishing());
        assertNotEquals(6, shadowOf(page).getResultCode());
        // The text is read from the content view of the custom toast that AliyunUI last showed,
        // not from a plain Android toast message.
        assertEquals("登录失败！请重新扫描哈~", ((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(R.id.content)).getText().toString());

        // A new page with no settle: cancel must close it at once, before any reply arrives, and
        // leave RESULT_CANCELED.
        ScanForLoginActivity other = openScan("qr-3");
        other.findViewById(R.id.cancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void theImageBrowserHostShowsTheNamedFragmentWithTheImages() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("https://img.example.test/1.png",
                "https://img.example.test/2.png"));
        ARouter.getInstance().build("/imagepreview/fragmentcontainer")
                .withString(BrowserConstants.FRAGEMENTCLASSNAME, Fragment.class.getName())
                .withStringArrayList(BrowserConstants.IMAGELISTURLS, urls)
                .withInt(BrowserConstants.IMAGEPOS, 1)
                .navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
        List<Fragment> shown = page.getSupportFragmentManager().getFragments();
        // Exactly one fragment is added, and its arguments carry the same list and position as the
        // route's extras.
        assertEquals(1, shown.size());
        assertEquals(urls, shown.get(0).getArguments().getStringArrayList(BrowserConstants.IMAGELISTURLS));
        assertEquals(1, shown.get(0).getArguments().getInt(BrowserConstants.IMAGEPOS));
        assertFalse(page.isFinishing());

        // Started directly with a class name that no fragment has; the host then finishes during
        // setup instead of staying open.
        FragmentContainerActivity unknown = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(app, FragmentContainerActivity.class)
                        .putExtra(BrowserConstants.FRAGEMENTCLASSNAME, "no.such.Fragment")).setup().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void theTrafficTestScreenSendsOneLiveListRequestPerClick() throws Exception {
        // The answer is an empty result list, which is enough for each request to succeed.
        String api = "mtop.aliyun.mobile.activity.listAppliedWebinar";
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[]}}").getBytes(StandardCharsets.UTF_8));
        Activity screen = Robolectric.buildActivity(com.alibaba.aliyun.helper.TrafficTestActivity.class).setup().get();
        // Both clicks happen before settling, so two requests are in flight together; each must be
        // answered once, which makes the count exactly 2.
        screen.findViewById(R.id.perf_tv).performClick();
        screen.findViewById(R.id.perf_tv).performClick();
        settle();
        // ShadowLog keeps every android.util.Log line of the test; only lines under the tag
        // TrafficTest that start with "live list answered" are counted.
        long answered = org.robolectric.shadows.ShadowLog.getLogsForTag("TrafficTest").stream()
                .filter(l -> l.msg.startsWith("live list answered")).count();
        assertEquals(2, answered);
    }
}
