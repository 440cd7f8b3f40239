/*
 * Checks that the certification screens start the right next screen. Each test either builds a
 * screen directly or navigates by an ARouter path. It then settles the main looper and reads the
 * next started intent from the application's shadow, or the router activity's shadow where the
 * start may be recorded there. Canned replies go into a TemporaryFolder that "mtop.answers" points
 * at.
 */
package com.alibaba.aliyun.certification;

import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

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
import static org.robolectric.Shadows.shadowOf;

/** The certification screens open one another by their routes (rows of the certification group). */
@RunWith(RobolectricTestRunner.class)
public class CertificationRoutesTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();
    @Rule
    public SignedIn signedIn = new SignedIn("certifier");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Initialises Mercury only once per process: skipped when Container already holds a
        // request at 1.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Forty rounds of running the main looper and sleeping 25 ms, about one second, so queued
     * replies reach the screens.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void theCentreStartsTheCertificationOfAnUncertifiedAccount() throws Exception {
        String api = "mtop.aliyun.console.mobile.certify.realname.querycertifystatus";
        // Reply to the status query reporting the account as "uncertify", which makes the identity
        // entry lead to the certification guide.
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"certifyStatus\":\"uncertify\"}}}").getBytes(StandardCharsets.UTF_8));
        AliyunCertificationCenterActivity centre = Robolectric.buildActivity(AliyunCertificationCenterActivity.class).setup().get();
        // Settling before the click lets the status query finish, so the click acts on the
        // answered status.
        settle();
        centre.findViewById(R.id.identity_textView).performClick();
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AliyunCertificationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPersonalAccountsGuideGoesOnToTheChoiceOfMode() throws Exception {
        // A personal account type is passed in through PARAM_INFO; the guide moves on by itself,
        // with no click.
        CertificationInfoEntity.UnRealNameCertifyInfo info = new CertificationInfoEntity.UnRealNameCertifyInfo();
        info.havanaUserType = CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL;
        Intent intent = new Intent(app, AliyunCertificationActivity.class).putExtra(AliyunCertificationActivity.PARAM_INFO, info);
        Robolectric.buildActivity(AliyunCertificationActivity.class, intent).setup();
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AliyunCertificationChoiceActivity.class.getName(), started.getComponent().getClassName());
        // The account type is forwarded unchanged under "type_", the key the choice screen reads.
        assertEquals(CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL, started.getStringExtra("type_"));
    }

    @Test
    public void theCertificationCentreRouteHandsAnUncertifiedAccountTheApplyPageAndCloses() throws Exception {
        // Navigation by path resolves to CertificationRouterActivity, which the test must then
        // build itself to run its logic.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/certification/center").navigation(app);
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.module.certification.CertificationRouterActivity.class.getName(), started.getComponent().getClassName());
        android.app.Activity router = Robolectric.buildActivity(com.alibaba.aliyun.module.certification.CertificationRouterActivity.class, started).setup().get();
        // The web page start may be recorded on the router activity's shadow or on the
        // application's, so both are checked in that order.
        Intent web = shadowOf(router).getNextStartedActivity();
        if (web == null) {
            web = shadowOf(app).getNextStartedActivity();
        }
        // The url is used as the assertion message, so a failure shows the address actually
        // opened.
        org.junit.Assert.assertTrue(web.getStringExtra("url_"), web.getStringExtra("url_").contains("/cert/apply"));
        org.junit.Assert.assertTrue(router.isFinishing());
    }
}
