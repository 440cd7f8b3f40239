/*
 * Checks the work order form as opened through initActivity. setUp serves a canned success answer
 * for the add-question API, carrying WO-12, from a temporary folder. Each test fills fields,
 * clicks apply and pumps the looper. A fully filled form ends with the page finishing. With only
 * the content filled, the phone field's holder shows an error and the page stays open.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.google.android.material.textfield.TextInputLayout;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submitting a support work order, as the security flaw pages open it (WorkorderApplyActivity.initActivity). */
@RunWith(RobolectricTestRunner.class)
public class WorkorderApplyTest {
    private static final String ADD = "mtop.aliyun.mobile.workorder.addOneQuestion";

    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury is skipped when a request is already registered under 1, as it is after an
        // earlier test in the same process.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // The answer is written in setUp, so it is present for both tests. tearDown only clears
        // the property, and the folder is removed by the TemporaryFolder rule.
        Files.write(new File(answers.getRoot(), ADD + ".json").toPath(), ("{\"api\":\"" + ADD
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"stringValue\":\"WO-12\"}}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Building the page from the intent that initActivity started keeps any extras that
     * initActivity sets.
     */
    private static WorkorderApplyActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WorkorderApplyActivity.initActivity(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WorkorderApplyActivity.class, started).setup().get();
    }

    /**
     * 40 idle rounds with 25 ms sleeps, about one second, give the submit request time to return
     * and the page time to act on it.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void aFilledOrderIsSubmittedAndThePageCloses() throws Exception {
        WorkorderApplyActivity page = open();
        ((EditText) page.findViewById(R.id.content)).setText("The site is down");
        ((EditText) page.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) page.findViewById(R.id.email)).setText("me@example.com");
        // Apply runs the form's checks first. In this test every field is filled, so the page goes
        // on to submit.
        page.findViewById(R.id.apply).performClick();
        settle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAPhoneNumberItAsksForOneAndStaysOpen() throws Exception {
        WorkorderApplyActivity page = open();
        ((EditText) page.findViewById(R.id.content)).setText("The site is down");
        page.findViewById(R.id.apply).performClick();
        settle();
        // The error is read from the TextInputLayout that holds the phone field, not from the
        // EditText. String.valueOf turns a missing error into the text null, so the comparison
        // fails instead of throwing.
        assertEquals("请输入手机号码!", String.valueOf(((TextInputLayout) page.findViewById(R.id.phoneHolder)).getError()));
        assertFalse(page.isFinishing());
    }
}
