/*
 * Opens the older certification centre twice: once with a written answer for the certification
 * query and once with none. The answers come from a temporary folder, and mtop.answers is cleared
 * after each test, so the second test runs with no answers folder named and its query has nothing
 * to be answered from. Each test sets up the UI kit, the data source and initMercury itself. It
 * then idles the main looper forty times with 25 ms sleeps, about a second, before reading the
 * layouts.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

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

import static org.junit.Assert.assertEquals;

/**
 * The older certification centre screen (biz/aliyuncertify): it queries the account's certification and shows the
 * certified enterprise.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCertificationCentreTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    @Test
    public void theCentreShowsTheCertifiedEnterprise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury runs only if request 1 has not been registered yet.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        String api = "mtop.aliyun.mobile.certify.realname.querycertifyinfo";
        // An answer for a certified enterprise: the test expects principalName in the first info
        // row and the success layout shown.
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"certifyStatus\":\"certified\",\"certifiedType\":\"enterprise\",\"principalName\":\"Example Ltd\","
                + "\"certificateNum\":\"9133**********12\"}}").getBytes(StandardCharsets.UTF_8));
        // Set after the file is written and before the screen is built, so its query can find the
        // answer.
        System.setProperty("mtop.answers", answers.getRoot().getPath());

        AliyunCertificationCenterActivity centre = Robolectric.buildActivity(AliyunCertificationCenterActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, centre.findViewById(R.id.success_layout).getVisibility());
        assertEquals("Example Ltd", ((TextView) centre.findViewById(R.id.info1_content_textView)).getText().toString());
    }

    @Test
    public void theCentreTellsWhenTheQueryFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }

        // No answers property is set here, so only the fail layout is expected.
        AliyunCertificationCenterActivity centre = Robolectric.buildActivity(AliyunCertificationCenterActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, centre.findViewById(R.id.fail_layout).getVisibility());
    }
}
