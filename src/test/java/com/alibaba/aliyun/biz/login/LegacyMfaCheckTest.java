/*
 * Checks the legacy MFA screen against a canned answer for the MFA check API, written to a
 * temporary folder. The test first serves a refusal and types six digits, expecting the cells to
 * be emptied and the screen to stay open. It then overwrites the answer with an acceptance and
 * types again, expecting the screen to close and a message with result true on the
 * "CHECK_MFA_LOGIN" bus event. tearDown clears the answers property and removes the bus receiver.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The legacy MFA screen: six typed digits go to the older MFA check; a pass is told on the bus and closes the screen, a refusal empties the cells. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMfaCheckTest {
    /**
     * The answer file is named after this API.
     */
    private static final String API = "mtop.aliyun.mobile.account.checkMfaDeviceCode";

    /**
     * JUnit creates the folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // The receiver is removed by the same name it was registered with, so it does not stay on
        // the shared bus for later tests.
        Bus.getInstance().unregist(RuntimeEnvironment.getApplication(), LegacyMfaCheckTest.class.getName());
    }

    /**
     * Each call overwrites the same file, so the next check reads the latest answer. booleanValue
     * carries whether the code is accepted.
     */
    private void answer(boolean accepted) throws Exception {
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"booleanValue\":" + accepted + "}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void type(LatticeEditText code, String digits) throws InterruptedException {
        // All six digits go in at once by paste.
        code.pasteText(digits);
        // The clock moves on 500 ms first, so work the field posts with a delay runs, and then the
        // loop lets the gateway answer arrive.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void aRefusedCodeIsClearedAndAnAcceptedOneClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // The property is set before the page is built, so every check reads from this folder.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        List<Map<String, Object>> checks = new ArrayList<>();
        Bus.getInstance().regist(app, "CHECK_MFA_LOGIN", new Receiver(LegacyMfaCheckTest.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                checks.add(map);
            }
        });
        // The page is built without an intent.
        CheckMFAActivity page = Robolectric.buildActivity(CheckMFAActivity.class).setup().get();
        LatticeEditText code = page.findViewById(R.id.et_verify_code);

        answer(false);
        type(code, "123456");
        // After the refusal the cells must be empty and the screen still open.
        assertEquals("", code.content.toString());
        assertFalse(page.isFinishing());

        answer(true);
        type(code, "654321");
        assertTrue(page.isFinishing());
        // The first message received must carry true, so the refused code must not have put a
        // message on this event before it.
        assertEquals(true, checks.get(0).get("result"));
    }
}
