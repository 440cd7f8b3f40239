/*
 * Calls several JS-API bridge extensions directly with an ApiContext for app 2021000001,
 * collecting each answer in responses in arrival order. Console requests go through
 * MtopAliyunAPIExtension; the gateway's replies are taken from JSON files in a temporary folder
 * whose path is put in the mtop.answers property, and with no file for the API the request fails.
 * Other tests store and read back cloud-shell text, read a page's time to interactive through
 * AppLifeCycleExtension, toggle the about-us menu entry, and take an OAuth code from
 * AuthWebActivity's redirect.
 */
package com.alibaba.aliyun.tiny;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.tiny.bridgeExtensions.CloudShellExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.MeasureExtension;
import com.alibaba.aliyun.tiny.impl.AppLifeCycleExtension;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.aliyun.tiny.bridgeExtensions.MtopAliyunAPIExtension;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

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

import static org.junit.Assert.assertEquals;

/** Part web: a mini app's calls of the app's JS-API extensions. */
@RunWith(RobolectricTestRunner.class)
public class TinyExtensionsTest {
    /**
     * The gateway API name. Its canned reply file is this name plus ".json" in the answers folder.
     */
    private static final String PLUGIN_CALL = "mtop.aliyun.console.mobile.plugin.call";

    /**
     * Holds the canned gateway replies. Its path is set as mtop.answers in setUp and cleared in
     * tearDown.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private final List<JSONObject> responses = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            responses.add(response.get());
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            responses.add(response);
        }
    };
    private ApiContext call;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is set up only when request 1 is not yet registered, so repeated setUp calls in
        // one process do not initialise it twice.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call = new ApiContext("2021000001", null, host, app);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Gateway answers arrive asynchronously, so this idles the main looper and sleeps 20 ms up to
     * 250 times (about five seconds) until the first answer appears. If none arrives,
     * responses.get(0) throws IndexOutOfBoundsException.
     */
    private JSONObject awaitResponse() throws InterruptedException {
        for (int i = 0; i < 250 && responses.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return responses.get(0);
    }

    @Test
    public void aMiniAppsConsoleRequestGetsTheGatewaysResult() throws Exception {
        // The reply nests TotalCount 2 under data.result. The test then reads TotalCount straight
        // from the answer's data, so the extension is expected to hand over result's contents as
        // data.
        Files.write(new File(answers.getRoot(), PLUGIN_CALL + ".json").toPath(),
                ("{\"api\":\"" + PLUGIN_CALL + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"result\":{\"TotalCount\":2}}}").getBytes(StandardCharsets.UTF_8));
        // params is a JSON string inside the object, not a nested object.
        JSONObject data = JSONObject.parseObject("{\"product\":\"Ecs\",\"action\":\"DescribeInstances\",\"region\":\"cn-hangzhou\",\"params\":\"{}\"}");
        new MtopAliyunAPIExtension().aliyunRequest(call, "POST", "{}", data, new JSONObject(), callback);
        JSONObject answer = awaitResponse();
        // success is compared as the string "true". The whole answer serves as the failure
        // message.
        assertEquals(answer.toJSONString(), "true", answer.getString("success"));
        assertEquals(2, answer.getJSONObject("data").getIntValue("TotalCount"));
    }

    @Test
    public void aFailedConsoleRequestReachesTheMiniAppAsAFailure() throws Exception {
        // No answer: the gateway's network error.
        JSONObject data = JSONObject.parseObject("{\"product\":\"Ecs\",\"action\":\"DescribeInstances\",\"region\":\"cn-hangzhou\",\"params\":\"{}\"}");
        new MtopAliyunAPIExtension().aliyunRequest(call, "POST", "{}", data, new JSONObject(), callback);
        JSONObject answer = awaitResponse();
        assertEquals(answer.toJSONString(), "false", answer.getString("success"));
    }

    @Test
    public void aConsoleRequestWithoutHeadersIsAnsweredAsAFailure() {
        JSONObject data = JSONObject.parseObject("{\"product\":\"Ecs\",\"action\":\"DescribeInstances\",\"region\":\"cn-hangzhou\",\"params\":\"{}\"}");
        // Headers are null instead of "{}". This answer is checked without awaitResponse, so it is
        // expected to arrive during the call.
        new MtopAliyunAPIExtension().aliyunRequest(call, "POST", null, data, new JSONObject(), callback);
        assertEquals("false", responses.get(0).getString("success"));
    }

    @Test
    public void textSavedForTheCloudShellIsReadBack() {
        CloudShellExtension shell = new CloudShellExtension();
        // The read's third argument is null. A key that was never written reads back as an empty
        // array under its own name.
        shell.getCloudShellString(call, "cmd", null, callback);
        shell.setCloudShellString(call, "cmd", "uptime", callback);
        shell.getCloudShellString(call, "cmd", null, callback);
        assertEquals(0, responses.get(0).getJSONArray("cmd").size());
        assertEquals(Boolean.TRUE, responses.get(1).get("success"));
        // The value is returned inside an array named after the key, so the stored "uptime" is
        // element 0.
        assertEquals("uptime", responses.get(2).getJSONArray("cmd").getString(0));
    }

    @Test
    public void textSavedForTheCloudShellIsStillThereOnTheSecondRead() {
        CloudShellExtension shell = new CloudShellExtension();
        shell.setCloudShellString(call, "host", "ecs-1", callback);
        shell.getCloudShellString(call, "host", null, callback);
        shell.getCloudShellString(call, "host", null, callback);
        assertEquals("ecs-1", responses.get(1).getJSONArray("host").getString(0));
        // Two reads in a row give the same value, so reading leaves the stored text in place.
        assertEquals("ecs-1", responses.get(2).getJSONArray("host").getString(0));
    }

    @Test
    public void aMiniAppsTimeToInteractiveComesFromItsLoadTimerAndAnUnknownFrameIsRefused() {
        AppLifeCycleExtension lifeCycle = new AppLifeCycleExtension();
        // onInitialized and then onAppStart prepare the extension for app 2021000001 before the
        // page asks for tti.
        lifeCycle.onInitialized();
        App app = new App() {
            @Override
            public String getAppId() {
                return "2021000001";
            }

            @Override
            public Page getActivePage() {
                return null;
            }
        };
        lifeCycle.onAppStart(app);
        Page page = new Page() {
            @Override
            public com.alibaba.ariver.engine.api.Render getRender() {
                return null;
            }

            @Override
            public App getApp() {
                return app;
            }

            @Override
            public String getPageURI() {
                return "pages/index/index";
            }

            @Override
            public com.alibaba.ariver.kernel.api.extension.ExtensionManager getExtensionManager() {
                // The page's extension manager returns this same lifeCycle instance when asked for
                // the AppLifeCycleExtension class name, so MeasureExtension reads the state set by
                // onAppStart.
                return (node, name) -> AppLifeCycleExtension.class.getName().equals(name) ? lifeCycle : null;
            }
        };
        new MeasureExtension().aliyunUXLog("tti", 0, null, page, callback);
        new MeasureExtension().aliyunUXLog("fps", 0, null, page, callback);
        assertEquals("pages/index/index", responses.get(0).getString("page"));
        assertEquals(true, responses.get(0).getLongValue("value") >= 0);
        // tti is answered with the page URI and a non-negative value; the name fps is answered
        // with error 4.
        assertEquals(4, responses.get(1).getIntValue("error"));
        // A page may hide its app's "about us" entry; a call without a page is refused.
        new com.alibaba.aliyun.tiny.bridgeExtensions.MenuExtension().hideAboutUsMenu(call, page, callback);
        // Responses 2 and 3: hiding with a page succeeds, while showing with a null page gets
        // error 2.
        new com.alibaba.aliyun.tiny.bridgeExtensions.MenuExtension().showAboutUsMenu(call, null, callback);
        assertEquals(Boolean.TRUE, responses.get(2).get("success"));
        assertEquals(2, responses.get(3).getIntValue("error"));
    }

    @Test
    public void aMiniAppGetsTheAuthorisationCodeOfTheSignInPagesRedirect() {
        com.alibaba.aliyun.tiny.bridgeExtensions.UserOAuthExtension oauth = new com.alibaba.aliyun.tiny.bridgeExtensions.UserOAuthExtension();
        oauth.onInitialized();
        oauth.getOAuthCode(call, "client-1", "https://isv.example.com/cb", callback);
        // getOAuthCode starts an activity from the host. That intent is replayed into a real
        // AuthWebActivity so the web view's loaded URL can be checked for client_id and
        // response_type=code.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(call.getActivity()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.alibaba.aliyun.tiny.activity.AuthWebActivity> screen =
                Robolectric.buildActivity(com.alibaba.aliyun.tiny.activity.AuthWebActivity.class, started).setup();
        android.webkit.WebView page = screen.get().findViewById(com.alibaba.aliyun.R.id.webview);
        String asked = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        assertEquals(asked, true, asked.contains("client_id=client-1") && asked.contains("response_type=code"));
        // The sign-in page sends the browser back to the mini app's address with the code.
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://isv.example.com/cb?code=abc123");
        assertEquals(true, screen.get().isFinishing());
        // The screen goes through pause, stop and destroy, and the looper is idled before the
        // first answer's authCode is read. oauth.onFinalized runs last.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals("abc123", responses.get(0).getString("authCode"));
        oauth.onFinalized();
    }
}
