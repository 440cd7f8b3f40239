/*
 * Builds an instance's alarm rule list from a listByInstance answer and checks its rows. open
 * writes the caller's full answer text as the file and launches AlarmRuleActivity from a plain
 * Activity with "8" and "rm-1". It checks the intent's target, builds the page and waits a fixed 1
 * s. One test feeds a rule with two escalations and reads the first row's texts; the other feeds a
 * failure code and checks the empty state.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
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

/** An instance's alarm rule list (route /console/alarm/rule, as the RDS, OSS and CDN screens launch it). */
@RunWith(RobolectricTestRunner.class)
public class AlarmRuleListTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * The answer file for this API is named API.json.
     */
    private static final String API = "mtop.aliyun.mobile.cms.listByInstance";
    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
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

    private AlarmRuleActivity open(String answer) throws Exception {
        // The answer is written exactly as given, so each caller supplies the whole envelope, ret
        // code included.
        Files.write(new File(answers, API + ".json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmRuleActivity.launch(caller, "8", "rm-1");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AlarmRuleActivity.class.getName(), started.getComponent().getClassName());
        AlarmRuleActivity rules = Robolectric.buildActivity(AlarmRuleActivity.class, started).setup().get();
        // A fixed wait of 40 rounds of idle plus 25 ms, about 1 s, with no early exit.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return rules;
    }

    @Test
    public void eachEscalationOfARuleIsARow() throws Exception {
        AlarmRuleActivity rules = open("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[{"
                + "\"name\":\"cpu\",\"enable\":\"true\",\"interval\":\"300\",\"project\":\"acs_rds\",\"alertState\":\"OK\","
                + "\"condition\":{\"metricName\":\"CpuUsage\"},\"alertActions\":[{\"level\":\"1\",\"contactGroups\":[\"ops\",\"dba\"]}],"
                + "\"escalations\":[{\"expression\":\"$Average>80\",\"times\":3},{\"expression\":\"$Average>95\",\"times\":1}]}]}}");
        // One rule with two escalations gives two rows, one for each escalation.
        assertEquals(2, rules.getAdapter().getCount());
        List<String> row = texts(rules.getAdapter().getView(0, null, new FrameLayout(rules)));
        // The contactGroups ["ops","dba"] of the alert action appear joined with ", ".
        assertTrue(row.toString(), row.contains("ops, dba"));
        // The interval "300" is shown in minutes: 300 / 60 = 5, followed by the minute text.
        assertTrue(row.toString(), row.contains("5" + rules.getString(R.string.text_minute)));
        // Row 0 carries the first escalation's times value, 3, with the retry-times text.
        assertTrue(row.toString(), row.contains("3" + rules.getString(R.string.alarm_retry_times_const)));
    }

    @Test
    public void aFailedAnswerShowsTheEmptyView() throws Exception {
        // A failure ret code with an empty data object.
        AlarmRuleActivity rules = open("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_SYSTEM_ERROR::busy\"],\"data\":{}}");
        assertEquals(0, rules.getAdapter().getCount());
        // On failure the flipper shows its child 1 and the adapter stays empty.
        assertEquals(1, ((FixedViewFlipper) rules.findViewById(R.id.view_flipper)).getDisplayedChild());
    }
}
