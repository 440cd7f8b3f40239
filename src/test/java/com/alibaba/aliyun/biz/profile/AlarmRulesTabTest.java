/*
 * Opens the load balancer detail page on its alarm tab and checks that the rule from a SearchAlert
 * answer appears in the window's text. The intent comes from SlbDetailActivity.startActivity on a
 * plain Activity, and a tab_ extra of "alarm" is added to it before the page is built. After a
 * fixed wait the decor view is measured and laid out so that the list has rows before its texts
 * are collected.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.biz.products.slb.instance.detail.SlbDetailActivity;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm rules tab of a product's detail page (here the load balancer's, /slb/detail): the rules SearchAlert answers. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTabTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // A new answer directory for each test; its path goes into mtop.answers and is cleared in
        // tearDown.
        answers = Files.createTempDirectory("alarm-rule-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Depth-first texts of all TextViews in the tree, in child order, including hidden ones.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theAlarmTabListsTheInstancesRules() throws Exception {
        String api = "mtop.aliyun.console.mobile.openapi.call";
        // The file name is the openapi.call API plus the SearchAlert action. It holds one data
        // point whose alert action has the contact group ops-team.
        Files.write(new File(answers, api + ".SearchAlert.json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"dataPoints\":[{\"entry\":{"
                + "\"enable\":true,\"alertState\":\"OK\",\"interval\":300,\"condition\":{\"metricName\":\"Qps\"},"
                + "\"actions\":{\"alertActions\":[{\"contactGroups\":[\"ops-team\"]}]}}}]}}}").getBytes(StandardCharsets.UTF_8));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SlbDetailActivity.startActivity(caller, "5", "cn-hangzhou", "lb-1", "web-lb", "lb.example");
        // The tab_ extra is added to the started intent so that the page opens on its alarm tab
        // when it is created.
        Intent started = shadowOf(caller).getNextStartedActivity().putExtra("tab_", "alarm");
        SlbDetailActivity detail = Robolectric.buildActivity(SlbDetailActivity.class, started).setup().get();
        // A fixed wait of 60 rounds of idle plus 25 ms, about 1.5 s, with no early exit.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        View window = detail.getWindow().getDecorView();
        // Without measure and layout the tab's list has no child rows, and the contact group text
        // would not be in the view tree.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        List<String> shown = texts(window);
        // The check searches the whole window, so it passes if ops-team appears anywhere in it.
        assertTrue(shown.toString(), shown.contains("ops-team"));
    }
}
