/*
 * Opens the student identity check by the ARouter path "/identification/student" and checks what
 * its result area shows. It covers a canned certified reply, no reply at all, and the older copy
 * built directly. setUp resets the stored certification flag to false, so a certified reply must
 * be what sets it back to true. open() navigates, asserts the started screen, builds it from that
 * intent and settles a second time so its status query can finish before the test reads the views.
 */
package com.alibaba.aliyun.certification.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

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

/** Student identity check, opened by the student zone's path: the queried status shows, and a failed query offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class StudentCertificationTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // ARouter must be initialised before any path navigation; this test class relies on it for
        // open().
        ARouter.init(app);
        answers = Files.createTempDirectory("student-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // Mercury is initialised only if no earlier test in this process already did so.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        // The user cache outlives a test: start from a student not yet known as certified.
        StudentCertificationManager.saveCertificationCache(false);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Forty rounds of looper-and-sleep, then one more idle to run anything posted during the last
     * sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The routing step starts an intent that is only recorded, so the activity is built from that
     * same intent to keep its extras.
     */
    private Activity open() throws Exception {
        ARouter.getInstance().build("/identification/student").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(StudentCertificationActiviy.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(StudentCertificationActiviy.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void aCertifiedStudentIsToldSoAndConfirmingCloses() throws Exception {
        String api = "mtop.aliyun.console.mobile.certify.querycertifyinfo";
        // The newer query nests studentCertifyInfoVo under result.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":{\"studentCertifyInfoVo\":{\"certified\":true}}}}").getBytes(StandardCharsets.UTF_8));
        Activity page = open();
        assertEquals(app.getString(R.string.certify_student_finished),
                ((TextView) page.findViewById(R.id.result_title_textView)).getText().toString());
        // A certified reply is written to the cache, turning the false set in setUp into true.
        assertTrue(StudentCertificationManager.loadCertificationCache());
        // On a certified result the confirm button closes the page.
        page.findViewById(R.id.result_ok_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedQueryOffersToCheckAgain() throws Exception {
        // No reply file exists for this test, so the status query fails and the page shows the
        // error state.
        Activity page = open();
        assertEquals(app.getString(R.string.certify_query_studen_error),
                ((TextView) page.findViewById(R.id.result_title_textView)).getText().toString());
        // In the error state the button becomes a retry, and the page stays open instead of
        // finishing.
        assertEquals(app.getString(R.string.certify_retry), ((Button) page.findViewById(R.id.result_ok_button)).getText().toString());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void theOlderCopyShowsACertifiedStudentFromItsQuery() throws Exception {
        // The older copy uses an API without "console" in its name and reads studentCertifyInfoVo
        // directly under data.
        String api = "mtop.aliyun.mobile.certify.querycertifyinfo";
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"studentCertifyInfoVo\":{\"certified\":true}}}").getBytes(StandardCharsets.UTF_8));
        // Built with no intent, because the older copy is not reached through the route.
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.biz.studentcertify.StudentCertificationActiviy.class).setup().get();
        settle();
        // The older copy's title is compared with a literal string, not a resource.
        assertEquals("\u60a8\u7684\u5b66\u751f\u8ba4\u8bc1\u5df2\u7ecf\u5b8c\u6210",
                ((TextView) page.findViewById(R.id.result_title_textView)).getText().toString());
        // The older copy updates the same cache flag as the newer one.
        assertTrue(StudentCertificationManager.loadCertificationCache());
    }
}
