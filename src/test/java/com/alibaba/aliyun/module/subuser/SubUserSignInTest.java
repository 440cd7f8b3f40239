/*
 * Exercises the sub-user sign-in page reached through its router path. Each test builds the
 * started LoginActivity from the captured intent and inspects the URL its WebView loaded. It then
 * feeds redirect URLs straight into the WebView client, as if the web page had redirected. Server
 * answers are written as JSON files into a temporary folder whose path is set as the mtop.answers
 * system property, and maps posted on the SUBUSER_LOGIN_INIT bus event are collected for
 * asserting. tearDown clears the property and the bus receiver, so one test's state does not reach
 * the next.
 */
package com.alibaba.aliyun.module.subuser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.subuser.activity.LoginActivity;
import com.alibaba.aliyun.module.subuser.model.LoginResultEnum;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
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
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RAM sub-user sign-in page (route /subuser/login): the OAuth authorization page it opens (PKCE), the code it
 * trades for tokens when the authorization redirects back, and the cancel it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SubUserSignInTest {
    /**
     * Per-test folder for the canned answers; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * Every map received on the login-result event, in arrival order.
     */
    private final List<Map<String, Object>> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Container's registry is static and outlives a single test, so the request setup runs
        // only while request 1 is still unregistered.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // Registered under the test class name, the same key tearDown uses to unregister it.
        Bus.getInstance().regist(app, "SUBUSER_LOGIN_INIT", new Receiver(SubUserSignInTest.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                results.add(map);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        Bus.getInstance().unregist(app, SubUserSignInTest.class.getName());
    }

    /**
     * Routes to the sign-in page with the given account and an empty pk. It checks that the
     * started intent targets LoginActivity and returns that activity after setup.
     */
    private LoginActivity open(String account) {
        ARouter.getInstance().build("/subuser/login").withString("account", account).withString("pk", "").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    /**
     * The page's WebView is the first child of the view_container layout; the cast fails if
     * something else sits there.
     */
    private static WebView webView(Activity page) {
        return (WebView) ((LinearLayout) page.findViewById(R.id.view_container)).getChildAt(0);
    }

    /**
     * Alternates idling the main looper and sleeping 25 ms, 40 times, about one second in all, so
     * background requests can finish and post their results back to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void theAuthorizationPageOpensForTheAccountWithAPkceChallenge() throws Exception {
        LoginActivity page = open("dev@corp");
        assertEquals(app.getString(R.string.ram_login), ((AliyunHeader) page.findViewById(R.id.common_header)).getTitle());
        // The last loaded URL is the authorization page, whose path, username and PKCE parameters
        // are checked.
        Uri auth = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("/oauth2/v1/auth", auth.getPath());
        // The account is sent with a fixed domain suffix appended, as the expected username shows.
        assertEquals("dev@corp.onaliyun.com", auth.getQueryParameter("username"));
        assertEquals("S256", auth.getQueryParameter("code_challenge_method"));
        String challenge = auth.getQueryParameter("code_challenge");
        // 43 characters is the length of a 32-byte SHA-256 digest in unpadded base64url, the form
        // an S256 challenge takes.
        assertEquals(43, challenge.length());

        // The redirect's code is traded for tokens with the same verifier; the quick-login page opens with the token.
        Files.write(new File(answers.getRoot(), "mtop.aliyun.console.mobile.subuser.getTokenByAuthCode.json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.subuser.getTokenByAuthCode\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"accessToken\":\"at-1\",\"loginToken\":\"lt-1\"}}").getBytes(StandardCharsets.UTF_8));
        // The answer file has to exist before the redirect is fed in, because the code exchange is
        // requested in response to that redirect.
        WebView view = webView(page);
        // A true return means the client handled the redirect itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://aliyunapp-mobile-android-oauth.aliyun.com/?code=c-1"));
        // Waits for the token request and the page load that follows it.
        settle();
        // The quick-login URL must carry the loginToken from the answer, not the accessToken.
        Uri quick = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("/quicklogin/initQuickLogin.htm", quick.getPath());
        assertEquals("lt-1", quick.getQueryParameter("quickLoginToken"));
    }

    @Test
    public void aMissingCodeOrTokenEndsNoSignInAndBackReportsCancel() throws Exception {
        LoginActivity page = open("");
        WebView view = webView(page);
        // An empty account still yields a username made of only the suffix.
        assertEquals(".onaliyun.com", Uri.parse(shadowOf(view).getLastLoadedUrl()).getQueryParameter("username"));
        // Kept so the test can prove that a redirect without a code leaves the page where it was.
        String authUrl = shadowOf(view).getLastLoadedUrl();

        // A redirect without a code only tells the user; the page stays.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://aliyunapp-mobile-android-oauth.aliyun.com/?error=denied"));
        settle();
        // The toast text is read from the toolkit's current toast view, through its content
        // TextView.
        assertEquals(app.getString(R.string.sub_oauth_auth_code_fail), ((android.widget.TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText().toString());
        assertEquals(authUrl, shadowOf(view).getLastLoadedUrl());

        // A token answer without tokens cancels the sign-in.
        Files.write(new File(answers.getRoot(), "mtop.aliyun.console.mobile.subuser.getTokenByAuthCode.json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.subuser.getTokenByAuthCode\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        // The answer's data is empty, so neither token is present; the return value is not checked
        // this time.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://aliyunapp-mobile-android-oauth.aliyun.com/?code=c-2");
        settle();
        assertTrue(page.isFinishing());
        // Exactly one result is expected, so a second report would break this count.
        assertEquals(1, results.size());
        assertEquals(LoginResultEnum.CANCEL, results.get(0).get("subuser-login-result"));
        assertEquals(false, results.get(0).get("isAutoLogin"));
    }
}
