/*
 * Drives the two MFA screens under Robolectric. Each test starts a screen through its router path,
 * builds the activity from the intent the router recorded, and types a code with pasteText. Server
 * replies come from JSON files that answer() writes into a per-test temporary folder, whose path
 * setUp publishes in a system property. Outcomes are read from toasts, the code field, the
 * activity's finishing state and result, and the bus messages collected by the receiver registered
 * in setUp. A reply file has to exist before the paste that sends the code, and settle() gives the
 * background request time to call back on the main looper.
 */
package com.alibaba.aliyun.module.account;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.activity.CheckMFAActivity;
import com.alibaba.aliyun.module.account.activity.GetMFACodeActivity;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MFA check after a main account's sign-in (route /account/mfa): the six digits typed go to the server, a code
 * it accepts closes the page with a passed check on the bus, a code it refuses is cleared for another try; and the
 * screen that hands a typed MFA code to another screen (route /account/get_mfa).
 */
@RunWith(RobolectricTestRunner.class)
public class MfaCheckTest {
    /**
     * Gateway name of the MFA code check; answer() names its reply file after it, as API plus
     * .json.
     */
    private static final String API = "mtop.aliyun.console.mobile.account.checkMfaDeviceCode";

    /**
     * JUnit creates a fresh folder for every test and deletes it afterwards, so reply files never
     * carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * Holds each map posted under CHECK_MFA_LOGIN, in arrival order. JUnit builds a new instance
     * for every test method, so each test starts with an empty list.
     */
    private final List<Map<String, Object>> checks = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury runs only while Container.getRequest(1) still returns null, so a setup
        // already done by an earlier test is left in place.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Publishes this test's folder path; answer() writes its reply files into that same
        // folder.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // The receiver is named after the test class, and tearDown passes that same name to
        // unregist. The two strings must stay equal for the removal to find it.
        Bus.getInstance().regist(app, "CHECK_MFA_LOGIN", new Receiver(MfaCheckTest.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                checks.add(map);
            }
        });
    }

    @After
    public void tearDown() {
        // The temporary folder is deleted after the test, so the property is cleared rather than
        // left pointing at a path that no longer exists.
        System.clearProperty("mtop.answers");
        Bus.getInstance().unregist(app, MfaCheckTest.class.getName());
    }

    /**
     * Writes a success envelope whose data.result.booleanValue carries the verdict; answer(false)
     * ends with "data":{"result":{"booleanValue":false}}}. Files.write truncates by default, so a
     * second call replaces the earlier reply instead of appending to it.
     */
    private void answer(boolean accepted) throws Exception {
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"booleanValue\":" + accepted + "}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forty rounds of running the main looper's due tasks, each followed by a 25 ms sleep, give
     * about one second of wall time. Work on other threads can post its results in that time, and
     * the next round runs them.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void aRefusedCodeIsClearedAndAnAcceptedOnePassesTheCheck() throws Exception {
        // The hid extra set on the route travels in the started intent, and building the activity
        // from that intent hands it the same extras.
        ARouter.getInstance().build("/account/mfa").withString("hid", "h-1").navigation(app);
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once, in start order.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckMFAActivity.class.getName(), started.getComponent().getClassName());
        CheckMFAActivity page = Robolectric.buildActivity(CheckMFAActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.mfa_code_title), ((AliyunHeader) page.findViewById(R.id.common_header)).getTitle());
        LatticeEditText code = (LatticeEditText) page.findViewById(R.id.et_verify_code);

        // The refusing reply is written before the paste, because pasting six digits is what sends
        // the code.
        answer(false);
        code.pasteText("123456");
        // Moves the main looper clock on by 500 ms so anything posted with a delay up to then
        // runs; settle() then waits for the reply.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        // The text is read from the content view of the toolkit's current toast.
        assertEquals(app.getString(R.string.mfa_code_failed), ((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText().toString());
        // A refused code leaves the field empty and the page open, with nothing posted on the bus.
        assertEquals("", code.content.toString());
        assertFalse(page.isFinishing());
        assertTrue(checks.isEmpty());

        // Overwrites the reply file, so the next paste on the same page gets the accepting answer.
        answer(true);
        code.pasteText("654321");
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        assertTrue(page.isFinishing());
        // Exactly one post is expected, carrying Boolean true under result; the earlier refusal
        // added nothing.
        assertEquals(1, checks.size());
        assertEquals(true, checks.get(0).get("result"));
    }

    @Test
    public void theMfaCheckNamesItsHelpAndAddDeviceLinks() {
        // No reply file is written here, since only the page's links after setup are checked.
        ARouter.getInstance().build("/account/mfa").withString("hid", "h-1").navigation(app);
        CheckMFAActivity page = Robolectric.buildActivity(CheckMFAActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Each of the two link views must show non-empty text.
        for (int id : new int[]{R.id.teachme, R.id.add_mfa}) {
            assertFalse(((TextView) page.findViewById(id)).getText().toString().isEmpty());
        }
    }

    @Test
    public void theCodeScreenHandsTheTypedCodeToItsCallerAndABackIsACancel() {
        // This route carries no extras; the screen only collects a code and returns it to its
        // caller.
        ARouter.getInstance().build("/account/get_mfa").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GetMFACodeActivity.class.getName(), started.getComponent().getClassName());
        GetMFACodeActivity page = Robolectric.buildActivity(GetMFACodeActivity.class, started).setup().get();
        ((LatticeEditText) page.findViewById(R.id.et_verify_code)).pasteText("112233");
        // Six digits finish the page with no settle needed. It ends with RESULT_OK and the code
        // under the OtpCode extra.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("112233", shadowOf(page).getResultIntent().getStringExtra("OtpCode"));

        // A second activity built from the same intent starts with an empty field and does not
        // depend on the finished one.
        GetMFACodeActivity other = Robolectric.buildActivity(GetMFACodeActivity.class, started).setup().get();
        // A code short of six digits is not handed back.
        ((LatticeEditText) other.findViewById(R.id.et_verify_code)).pasteText("11223");
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(other.isFinishing());
        // Back finishes the page with RESULT_CANCELED and no code.
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
