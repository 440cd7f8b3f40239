/*
 * Checks that the older fee centre shows the account's uncleared balance. The setup readies the UI
 * kit, logging, the local store, the data source and Mercury, then points the mtop.answers
 * property at a temporary folder. The test writes a canned getNewAccount answer into that folder
 * before it opens the page. The SignedIn rule keeps a main account signed in around each test, and
 * the property is cleared afterwards.
 */
package com.alibaba.aliyun.module.mine;

import android.app.Application;
import android.widget.TextView;

import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.mine.activity.FeeCenterActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alibaba.fastjson.JSON;
import com.alibaba.sqliteorm.SQLiteOrmManager;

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

/** The older fee centre: the uncleared balance as the account profile answers it. */
@RunWith(RobolectricTestRunner.class)
public class FeeCenterTest {
    /**
     * Holds one JSON answer file per API name, and the rule deletes the folder after each test, so
     * answers never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();
    @Rule
    public SignedIn signedIn = new SignedIn("lin");

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        SLSLog.initProducer(app);
        // The local store, as the app's init service opens it.
        SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury setup runs only when nothing is registered under request 1 yet, so a set-up
        // repeated in the same run doesn't register it a second time.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Cleared so that a later test doesn't read answers from a folder that has already been
        // deleted.
        System.clearProperty("mtop.answers");
    }

    @Test
    public void showsTheUnclearedBalanceOfTheAccount() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        profile.put("unclearBalance", "12.5");
        Map<String, Object> body = new HashMap<>();
        body.put("api", "mtop.aliyun.mobile.account.getNewAccount");
        body.put("v", "1.0");
        // A SUCCESS code in ret marks this as a successful answer whose data is the profile map.
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", profile);
        Files.write(new File(answers.getRoot(), "mtop.aliyun.mobile.account.getNewAccount.json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));

        ActivityController<FeeCenterActivity> controller = Robolectric.buildActivity(FeeCenterActivity.class).setup();
        FeeCenterActivity activity = controller.get();
        // Forty rounds of idling the main looper with a 25 ms sleep each, about a second in all,
        // give an answer handled off the main thread time to post its result back and be shown.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        // The profile's "12.5" is shown with the currency sign and two decimals, as ¥12.50.
        assertEquals("¥12.50", ((TextView) activity.findViewById(R.id.unclear_tv)).getText().toString());
        controller.destroy();
    }
}
