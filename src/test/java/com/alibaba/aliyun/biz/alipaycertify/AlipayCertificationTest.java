/*
 * Runs the payment-app name certification up to the hand-over, with the auth-key request answered
 * from a JSON file. setUp points the answers property at a fresh temporary folder and starts the
 * data source and initMercury. It also registers a package under the payment app's name so the
 * screen finds it installed. Each test writes its answer before certify opens the screen and
 * presses the two buttons.
 */
package com.alibaba.aliyun.biz.alipaycertify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Name certification through the payment app: the auth key from the gateway, then the app's authorisation. */
@RunWith(RobolectricTestRunner.class)
public class AlipayCertificationTest {
    /**
     * The auth-key API's name, which also names the answer file.
     */
    private static final String AUTH_KEY = "mtop.aliyun.mobile.student.getAlipayAuthRequestContent";

    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        answers = Files.createTempDirectory("certify-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.eg.android.AlipayGphone";
        // Robolectric's package manager knows only the packages installed on it.
        Shadows.shadowOf(app.getPackageManager()).installPackage(payApp);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    private void answer(String ret, String data) throws Exception {
        // ret is a CODE::message pair, so FAIL_BIZ_ERROR::refused gives a failing answer and
        // SUCCESS::ok a succeeding one.
        Files.write(new File(answers, AUTH_KEY + ".json").toPath(), ("{\"api\":\"" + AUTH_KEY + "\",\"v\":\"1.0\",\"ret\":[\""
                + ret + "\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Opens the name certification, presses its start button and then the detail page's "实名认证". */
    private AlipayCertificationActiviy certify() throws Exception {
        Intent intent = new Intent(app, AlipayCertificationActiviy.class)
                .putExtra(AlipayCertificationActiviy.PARAM_TYPE, AlipayCertificationActiviy.TYPE_NAME_CERTIFICATION);
        AlipayCertificationActiviy page = Robolectric.buildActivity(AlipayCertificationActiviy.class, intent).setup().get();
        // Settling after each step lets the request and the screen's response to each click reach
        // the main thread before the next click.
        settle();
        page.findViewById(R.id.certify_button).performClick();
        settle();
        page.findViewById(R.id.continue_button).performClick();
        settle();
        return page;
    }

    @Test
    public void aRefusedAuthKeyShowsTheRetryPage() throws Exception {
        answer("FAIL_BIZ_ERROR::refused", "{}");
        AlipayCertificationActiviy page = certify();
        assertEquals(View.VISIBLE, page.findViewById(R.id.retry_relativelayout).getVisibility());
        // The title the screen shows when the key is refused.
        assertEquals("支付宝实名认证失败", ((TextView) page.findViewById(R.id.retry_title_textView)).getText().toString());
    }

    @Test
    public void theAuthorisationLeftInThePaymentAppClosesTheScreen() throws Exception {
        // stringValue carries the authorisation string handed to the payment app; the test expects
        // the screen to finish once it has been handed over.
        answer("SUCCESS::ok", "{\"stringValue\":\"app_id=1&scope=auth_user&sign=x\"}");
        AlipayCertificationActiviy page = certify();
        assertTrue(page.isFinishing());
    }
}
