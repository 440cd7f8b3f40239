/*
 * Opens the DinamicX home through its /app/home1 route, answering each gateway container call from
 * a file named after the call's action. The home first fetches a Base64-encoded section layout,
 * then the data of each section that names an API. It shows one row per section, and keeps what it
 * got so that it can show the sections again when offline. A guide dialog test shares the class.
 */
package com.alibaba.aliyun.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The DinamicX home (/app/home1): its section list and each section's data come from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class DinamicXHomeTest {
    /**
     * Every section call goes through this single API, told apart by its action.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";
    @Rule
    public SignedIn signedIn = new SignedIn("lin");
    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is initialised only when no request is yet registered under 1.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        ARouter.init(app);
        // App-wide init through ARouter's AppService, done after ARouter.init, which it needs.
        ARouter.getInstance().navigation(AppService.class).appInit();
        answers = Files.createTempDirectory("dxhome").toFile();
        // The gateway reads answers from this directory until tearDown clears the property.
        System.setProperty("mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes the answer for one container action as CONTAINER + "." + action + ".json".
     */
    private void answer(String action, String data) throws Exception {
        Files.write(new File(answers, CONTAINER + "." + action + ".json").toPath(), ("{\"api\":\"" + CONTAINER
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static RecyclerView list(DinamicXActivity home) {
        return ((com.alibaba.aliyun.widget.PullToRefreshRecyclerview) home.findViewById(R.id.pull_to_refresh)).getRefreshableView();
    }

    /**
     * Opens the home by route and waits, at most 100 rounds of 30 ms (about 3 s), until the list
     * has the given row count. Interruption fails the test.
     */
    private DinamicXActivity open(int rows) {
        ARouter.getInstance().build("/app/home1").navigation(app);
        DinamicXActivity home = Robolectric.buildActivity(DinamicXActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && list(home).getAdapter().getItemCount() != rows; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return home;
    }

    @Test
    public void theHomeShowsOneRowPerSectionTheGatewayFilled() throws Exception {
        // Two sections: the product one names an app, action and params, and the tools one has
        // none.
        String sections = "[{\"name\":\"aly_home_product\",\"url\":\"https://tpl.example/p.zip\",\"version\":\"3\","
                + "\"apiAppName\":\"one-console-app-mobile-home\",\"apiAction\":\"ListMyProduct\",\"apiParams\":\"{}\"},"
                + "{\"name\":\"aly_home_tools\",\"url\":\"https://tpl.example/t.zip\",\"version\":\"1\"}]";
        // The layout comes Base64-encoded with NO_WRAP in content, so no line breaks enter the
        // JSON string.
        answer("GetConfigOfHomeLayout", "{\"content\":\"" + Base64.encodeToString(sections.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
        answer("ListMyProduct", "{\"products\":[{\"name\":\"ECS\"}]}");
        DinamicXActivity home = open(2);
        assertEquals(2, list(home).getAdapter().getItemCount());
        // With a user signed in, the signed-out layout is GONE.
        assertEquals(View.GONE, home.findViewById(R.id.unlogin_layout).getVisibility());
    }

    @Test
    public void offlineTheHomeShowsTheSectionsItSavedLastTime() throws Exception {
        // Runs the online test first, so the home has sections saved from that run.
        theHomeShowsOneRowPerSectionTheGatewayFilled();
        // Deleting every answer file makes each later request fail.
        for (File answer : answers.listFiles()) {
            answer.delete();
        }
        // the tools section has no data of its own to save, so only the product section comes back
        DinamicXActivity home = open(1);
        assertEquals(1, list(home).getAdapter().getItemCount());
    }

    @Test
    public void theRecentGuideShowsOnThisRelease() throws Throwable {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Shows the guide for the "recent" id on a plain activity.
        new com.alibaba.aliyun.biz.home.guide.GuideViewManager().showGuideView(activity,
                com.alibaba.aliyun.biz.home.guide.GuideViewManager.GUIDE_ID_RECENT, null);
        // The guide appears as the latest dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.alibaba.aliyun.biz.home.guide.AliyunGuideView);
    }
}
