/*
 * Drives AccountBalanceActivity under Robolectric against canned network answers. Each test may
 * write the answer JSON for the profile API into a temporary folder whose path is published in the
 * mtop.answers system property, then builds the screen, waits for it to settle and checks its text
 * views. setUp initialises the UI toolkit, logging and the data source launcher, and initialises
 * Mercury only when Container has nothing under request 1, so the request setup is not repeated
 * across tests in one process. tearDown clears the property, so the answer folder does not leak
 * into other test classes.
 */
package com.alibaba.aliyun.module.account;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.activity.AccountBalanceActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Intent;
import org.robolectric.Shadows;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.slsLog.SLSLog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The older balance screen: the account's balances as the profile request answers them. */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceTest {
    /**
     * A fresh folder is made for each test and deleted after it, so an answer written in one test
     * is gone in the next; the empty-balance test relies on that.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();
    @Rule
    public SignedIn signedIn = new SignedIn("ada");

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        SLSLog.initProducer(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Container state lasts for the whole process, so this check keeps initMercury from
        // running a second time in a later test.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // answerProfile writes its file under this path, which is set only after the rule has
        // created the folder.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * The body carries api, version "1.0", ret ["SUCCESS::ok"] and data.result holding the given
     * profile map, written as UTF-8 JSON to a file named after the API with ".json" appended.
     */
    private void answerProfile(Map<String, Object> result) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        Map<String, Object> body = new HashMap<>();
        body.put("api", "mtop.aliyun.console.mobile.account.getNewAccount");
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), "mtop.aliyun.console.mobile.account.getNewAccount.json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Alternates idling the main looper with 25 ms sleeps, 40 times, so about one second in all,
     * giving work done on other threads time to finish and post its results back to the main
     * thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails the test with an
     * exception rather than an assertion.
     */
    private static String text(AccountBalanceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalancesTheProfileAnswers() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        profile.put("balance", "120.50");
        profile.put("availBalance", "100.00");
        profile.put("frozenBalance", "20.50");
        profile.put("unclearBalance", "3.00");
        profile.put("oweBalance", "0.00");
        answerProfile(profile);

        // as the Me page's balance cell reaches it
        ARouter.getInstance().build("/account/balance", "account").navigation(RuntimeEnvironment.getApplication());
        // The route only records the start; the activity is then built from that same intent so it
        // gets whatever extras the route put on it.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountBalanceActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AccountBalanceActivity> controller = Robolectric.buildActivity(AccountBalanceActivity.class, started).setup();
        AccountBalanceActivity activity = controller.get();
        settle();

        assertEquals("Account balance", ((AliyunHeader) activity.findViewById(R.id.common_header)).titleView.getText().toString());
        // Each value is expected exactly as the profile gave it, so "120.50" stays "120.50" with
        // no reformatting.
        assertEquals("120.50", text(activity, R.id.account_balance));
        assertEquals("100.00", text(activity, R.id.balance_available));
        assertEquals("20.50", text(activity, R.id.balance_unpay));
        assertEquals("3.00", text(activity, R.id.balance_unclear));
        assertEquals("0.00", text(activity, R.id.balance_owing));
        // Taking the activity through destroy ends its lifecycle before the next test runs.
        controller.destroy();
    }

    @Test
    public void withNoAnswerTheBalancesStayEmpty() throws Exception {
        // Built without the route's intent and with no answer file in the folder, so no profile
        // data ever arrives.
        ActivityController<AccountBalanceActivity> controller = Robolectric.buildActivity(AccountBalanceActivity.class).setup();
        AccountBalanceActivity activity = controller.get();
        settle();

        // With no answer, the fields keep empty text rather than a zero or a placeholder.
        assertEquals("", text(activity, R.id.account_balance));
        assertEquals("", text(activity, R.id.balance_owing));
        controller.destroy();
    }
}
