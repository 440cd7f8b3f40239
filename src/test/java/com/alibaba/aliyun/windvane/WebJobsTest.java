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
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    private Activity host;
    private AliyunWVUCWebview webView;

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        AppBaseModuleInit.getInstance(app).initJsBridge();
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AliyunWVUCWebview(host);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    private String call(String object, String action, String params) {
        webView.callPlugin(object, action, params, "cb1");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void aSignedOutPageAskingWhetherItIsSignedInIsToldUnLogin() {
        AccountService account = ARouter.getInstance().navigation(AccountService.class);
        assertFalse(account.isLogin());
        String answer = call("WVAccount", "isLogin", "{\"isRefresh\":true}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,") && answer.contains("unLogin"));
    }

    @Test
    public void aPageSharesItsAddressAndTheShareBoardOpensWithIt() {
        String answer = call("Aliyun", "share", "{\"title\":\"ECS\",\"content\":\"c\",\"url\":\"https://h5.example.com/ecs\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBaseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPagePicksAPhotoFromTheGalleryAndGetsItsPath() {
        webView.callPlugin("WVCamera", "takePhoto", "{\"mode\":\"photo\"}", "cb1");
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4002, pick.requestCode);
        webView.onActivityResult(4002, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/DCIM/p1.jpg")));
        ShadowLooper.idleMainLooper();
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("WVPhoto.Event.takePhotoSuccess") && event.contains("p1.jpg") && event.contains("HY_SUCCESS"));
    }

    @Test
    public void aPageRetitlesItsScreenAndHidesTheHeader() {
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", "https://home.console.aliyun.com/").withString("title_", "Console").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class, started)
                .setup().get();
        ShadowLooper.idleMainLooper();
        AliyunWVUCWebview pageView = find(page.getWindow().getDecorView(), AliyunWVUCWebview.class);
        android.view.View header = page.findViewById(R.id.common_header);

        pageView.callPlugin("Aliyun", "setCustomPageTitle", "{\"title\":\"Billing\"}", "cb1");
        ShadowLooper.idleMainLooper();
        assertTrue(texts(header, new StringBuilder()).toString(), texts(header, new StringBuilder()).toString().contains("Billing"));

        pageView.callPlugin("Aliyun", "hideTitle", "{}", "cb2");
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, header.getVisibility());
    }

    @Test
    public void aLoadedPageReportsItsStartAndItsLoadTimeOnce() {
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://home.console.aliyun.com/").navigation(app);
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AliyunWVUCWebview pageView = find(page.getWindow().getDecorView(), AliyunWVUCWebview.class);
        android.webkit.WebViewClient client = shadowOf(pageView).getWebViewClient();
        com.ut.mini.UTTracker tracker = com.ut.mini.UTAnalytics.getInstance().getDefaultTracker();
        int before = tracker.getSentHits().size();

        client.onPageStarted(pageView, "https://home.console.aliyun.com/", null);
        client.onPageFinished(pageView, "https://home.console.aliyun.com/");
        client.onPageFinished(pageView, "https://home.console.aliyun.com/");

        java.util.List<String> reports = new java.util.ArrayList<>();
        for (java.util.Map<String, String> hit : tracker.getSentHits().subList(before, tracker.getSentHits().size())) {
            if (hit.containsValue("aliyun-uxlog")) {
                reports.add(hit.get("_field_arg2"));
            }
        }
        assertEquals(java.util.Arrays.asList("1.will-load.0", "1.load.0"), reports);
    }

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
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
