/*
 * Opens the cloud-monitor alarm list the way its launcher does, from a plain Activity, and checks
 * what its adapter holds. Answers are JSON files in a temporary directory made for each test,
 * whose path is put in the mtop.answers property. The first test writes no answer and sees an
 * empty list. The second writes one alarm in ALARM state, reads the row the adapter builds, and
 * clicks it to check that the history page is started. settle waits a fixed time rather than for a
 * condition.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud-monitor alarm list (route /console/alarm, the console panel's alarm cell) and the history it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        answers = Files.createTempDirectory("alarm-answers").toFile();
        // The property points at this test's own answer directory and is cleared in tearDown.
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
     * Always runs 40 rounds of idle plus a 25 ms sleep, about 1 s in all, with no early exit.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Collects the text of each TextView in the tree, depth first in child order, hidden views
     * included. Index 0 is therefore the first TextView reached.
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

    /** The list as the console panel's alarm cell opens it, by its route. */
    private static AlarmActivity open() throws Exception {
        // AlarmActivity.launch needs an activity to start from. The intent it starts is read back
        // from that activity's shadow and checked to target AlarmActivity before the page is built
        // from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmActivity.launch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        AlarmActivity alarms = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        settle();
        return alarms;
    }

    @Test
    public void withoutAnAnswerNoAlarmIsListed() throws Exception {
        // No listbyalarmstate file is written in this test, and the adapter stays empty.
        assertEquals(0, open().getAdapter().getCount());
    }

    @Test
    public void alarmsInAlarmStateAreListedAndOpenTheirHistory() throws Exception {
        String api = "mtop.aliyun.mobile.cms.listbyalarmstate";
        // A version 2.0 envelope with one alarm and hasNext false, so there is no further page.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"hasNext\":false,\"data\":[{\"alertName\":\"cpu-high\",\"ruleName\":\"CPU over 80\","
                + "\"metric\":\"CPUUtilization\",\"pluginId\":\"ecs\",\"instanceName\":\"web-1\",\"alarmState\":\"ALARM\","
                + "\"escalations\":[{\"expression\":\">80\",\"level\":1}]}]}}").getBytes(StandardCharsets.UTF_8));
        AlarmActivity alarms = open();
        assertEquals(1, alarms.getAdapter().getCount());
        // A null convertView with a FrameLayout parent makes the adapter inflate a new row outside
        // the list.
        View row = alarms.getAdapter().getView(0, null, new FrameLayout(alarms));
        assertTrue(texts(row).toString(), texts(row).contains("CPU over 80"));
        // The first text of the row ends with "| web-1", so the instance name comes last in it.
        assertTrue(texts(row).toString(), texts(row).get(0).endsWith("| web-1"));

        ListView list = ((PullToRefreshListView) alarms.findViewById(R.id.list_content)).getRefreshableView();
        // ListView positions count the header views, so the first alarm sits at position
        // getHeaderViewsCount() and not at 0.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent history = shadowOf(alarms).getNextStartedActivity();
        assertEquals(AlarmHistoryActivity.class.getName(), history.getComponent().getClassName());
    }
}
