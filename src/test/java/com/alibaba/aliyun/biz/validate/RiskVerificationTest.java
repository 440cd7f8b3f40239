/*
 * Tests the second-factor screen for a held risky operation under Robolectric.
 * DataSourceProvider.checkRisk receives a held VerificationEntity and starts VerificationActivity.
 * The test builds that activity from the recorded intent and types codes into it. Before each code
 * is entered, answer writes the verifyCaptcha reply, true or false, into the temporary folder
 * published through mtop.answers. The second test writes no reply and checks the error toast and
 * that the OK button is no longer loading.
 */
package com.alibaba.aliyun.biz.validate;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.entity.risk.VerificationEntity;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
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
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A risky operation's second factor: the data source opens the verification screen for a request the server held,
 * the MFA code typed there goes to the server, a wrong one is reported and cleared, a right one closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskVerificationTest {
    /**
     * The verify call's name, also the base name of its answer file.
     */
    private static final String API = "mtop.aliyun.console.mobile.risk.verifyCaptcha";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Builds the reply by string concatenation, putting the boolean in as a JSON literal:
     * answer(false) gives data.result {"booleanValue":false}. Each call overwrites the previous
     * reply.
     */
    private void answer(boolean right) throws Exception {
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"booleanValue\":" + right + "}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forty rounds of idling the main looper with 25 ms sleeps, about one second for replies
     * handled on other threads to reach the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void aWrongMfaCodeIsReportedAndARightOneClosesTheScreen() throws Exception {
        VerificationEntity held = new VerificationEntity();
        held.channelType = "mfa";
        held.requestId = "r-1";
        held.codeType = "ecs_delete";
        // Clearing first makes the next started activity the one checkRisk starts, not one left
        // over from earlier.
        shadowOf(app).clearNextStartedActivities();
        new DataSourceProvider(app).checkRisk(-1, null, held);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), started.getComponent().getClassName());
        VerificationActivity page = Robolectric.buildActivity(VerificationActivity.class, started).setup().get();
        // With channelType "mfa" the MFA layout is shown and the SMS or email layout is gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.mfa_verify_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sms_email_verify_layout).getVisibility());
        LatticeEditText code = (LatticeEditText) page.findViewById(R.id.mfa_verify_code);

        // The reply is written before the paste, since entering the code is what sends it.
        answer(false);
        code.pasteText("111111");
        // Advances the main looper clock by 500 ms so work posted with a delay after the paste
        // runs, then settles for the reply.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(app.getString(R.string.security_validate_captcha_error), ((TextView) AliyunUI.getCurrentToast().toast
                .getView().findViewById(R.id.content)).getText().toString());
        // After a wrong code the field is emptied, and the screen stays open.
        assertEquals("", code.content.toString());
        assertFalse(page.isFinishing());

        // Overwrites the false reply, so the second code is accepted.
        answer(true);
        code.pasteText("222222");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle();
        assertTrue(page.isFinishing());
    }

    /** A code check that gets no answer is reported, and the OK button takes the next code. */
    @Test
    public void afterAFailedCodeCheckOkTakesTheNextCode() throws Exception {
        VerificationEntity held = new VerificationEntity();
        held.channelType = "sms";
        held.requestId = "r-2";
        // The held entity travels as JSON text in the "entity" extra.
        Intent intent = new Intent(app, VerificationActivity.class).putExtra("entity", com.alibaba.fastjson.JSON.toJSONString(held));
        VerificationActivity page = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        ((TextView) page.findViewById(R.id.verification_code)).setText("1234");
        // No reply file exists here, so the check fails and the error toast is expected.
        page.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(app.getString(R.string.security_validate_captcha_error), ((TextView) AliyunUI.getCurrentToast().toast
                .getView().findViewById(R.id.content)).getText().toString());
        // The button must leave its loading state after the failure; otherwise it would not take
        // the next code.
        assertFalse(((com.alibaba.aliyun.widget.loadingbutton.KLoadingButton) page.findViewById(R.id.ok)).isLoading());
    }
}
