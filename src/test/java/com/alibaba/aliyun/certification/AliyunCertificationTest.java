/*
 * Covers the certification screens under Robolectric. setUp initialises the UI toolkit, data
 * source and requesters, points mtop.answers at a temporary folder, and registers an EventBus
 * receiver on "aliyun_name_certification_message" that appends each message's RESULT value to
 * reported; tearDown unregisters the receiver by its tag and clears the property. Each test writes
 * the querycertifystatus answer when it needs one, opens a screen, then either sends CHECK, drives
 * the lifecycle or clicks, settles, and compares the shown fragment or text with what was
 * reported. The tests that leave or close a screen without a certified status expect a single
 * FAIL, a review in progress expects WAITING, and an uncertified centre expects no report.
 */
package com.alibaba.aliyun.certification;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The name-certification screen: its guide, and the check it runs when the outside certification reports back
 * (the module message CHECK), which shows the queried status and reports it to the rest of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AliyunCertificationTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * Holds the RESULT values in arrival order. JUnit makes a new instance for every test, so each
     * test starts with an empty list.
     */
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // What the app's init does once the privacy statement is agreed: the data source, the requesters.
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // The tag "certification-test" given here is the one tearDown passes to unregist, so
        // receivers do not pile up across tests.
        EventBus.getInstance().regist(app, "aliyun_name_certification_message", new EventReceiver("certification-test") {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle extras) {
                // RESULT must hold an Integer, or this cast throws inside the receiver.
                reported.add((Integer) data.get(AliyunCertificationCenter.RESULT));
            }
        });
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregist(app, "certification-test");
        System.clearProperty("mtop.answers");
    }

    private void answerStatus(String status) throws Exception {
        // The one-argument form leaves type, name and number null.
        answerStatus(status, null, null, null);
    }

    /**
     * Builds the querycertifystatus envelope as maps and serialises it with fastjson, which by
     * default leaves out map entries whose value is null, so unset fields are absent from the
     * file.
     */
    private void answerStatus(String status, String type, String name, String number) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", "mtop.aliyun.console.mobile.certify.realname.querycertifystatus");
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        Map<String, Object> result = new HashMap<>();
        result.put("certifyStatus", status);
        result.put("certifiedType", type);
        result.put("principalName", name);
        result.put("certificateNum", number);
        body.put("data", new HashMap<String, Object>() {{ put("result", result); }});
        // The file is named after the api entry,
        // "mtop.aliyun.console.mobile.certify.realname.querycertifystatus.json".
        Files.write(new File(answers.getRoot(), body.get("api") + ".json").toPath(), JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Opens the guide activity for a personal account passed as PARAM_INFO. setup runs create,
     * start and resume, and the extra idle lets anything posted during setup run before the
     * fragment is looked up.
     */
    private ActivityController<AliyunCertificationActivity> open() {
        CertificationInfoEntity.UnRealNameCertifyInfo info = new CertificationInfoEntity.UnRealNameCertifyInfo();
        info.aliyunUserType = CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL;
        Intent intent = new Intent(app, AliyunCertificationActivity.class).putExtra(AliyunCertificationActivity.PARAM_INFO, info);
        ActivityController<AliyunCertificationActivity> controller = Robolectric.buildActivity(AliyunCertificationActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Returns whichever fragment currently sits in R.id.fragment_container.
     */
    private static Fragment shown(AliyunCertificationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theCheckAfterReturnShowsACertifiedAccountAndReportsIt() throws Exception {
        answerStatus("certified");
        AliyunCertificationActivity activity = open().get();
        // Before any CHECK the guide is shown.
        assertTrue(shown(activity) instanceof AliyunCertificationGuideFragment);

        // CHECK starts the status query; with a "certified" answer, the result fragment with the
        // success text must replace the guide, and SUCCESS must be reported exactly once.
        AliyunCertificationCenter.sendResultMessage(app, AliyunCertificationCenter.CHECK);
        settle();
        Fragment result = shown(activity);
        assertTrue(result instanceof AliyunCertificationResultFragment);
        assertEquals(app.getString(R.string.certify_result_success),
                ((TextView) result.getView().findViewById(R.id.result_textView)).getText().toString());
        assertEquals(Arrays.asList(AliyunCertificationCenter.SUCCESS), reported);
    }

    @Test
    public void aReviewInProgressIsShownAndLeavingThenReportsNoFailure() throws Exception {
        answerStatus("certifying");
        ActivityController<AliyunCertificationActivity> controller = open();
        AliyunCertificationCenter.sendResultMessage(app, AliyunCertificationCenter.CHECK);
        settle();
        assertEquals(app.getString(R.string.certify_result_processing),
                ((TextView) shown(controller.get()).getView().findViewById(R.id.result_textView)).getText().toString());
        // Destroying the screen after a "certifying" answer must leave WAITING as the only report,
        // with no FAIL after it.
        controller.pause().stop().destroy();
        settle();
        assertEquals(Arrays.asList(AliyunCertificationCenter.WAITING), reported);
    }

    @Test
    public void leavingTheGuideWithoutAResultReportsFailure() throws Exception {
        ActivityController<AliyunCertificationActivity> controller = open();
        // No answer is written and no CHECK is sent, so leaving the guide must report FAIL alone.
        controller.pause().stop().destroy();
        settle();
        assertEquals(Arrays.asList(AliyunCertificationCenter.FAIL), reported);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCentreShowsTheCertifiedPersonAndReportsIt() throws Exception {
        // The certified type is passed as a Unicode-escaped string, and the name and the masked
        // number must appear in the info1 and info2 content views.
        answerStatus("certified", "\u4e2a\u4eba", "Wang Fang", "3301**********1234");
        AliyunCertificationCenterActivity centre = Robolectric.buildActivity(AliyunCertificationCenterActivity.class).setup().get();
        settle();
        assertEquals(app.getString(R.string.certify_success), text(centre, R.id.result_tip_textView));
        assertEquals(app.getString(R.string.certify_name), text(centre, R.id.info1_title_textView));
        assertEquals("Wang Fang", text(centre, R.id.info1_content_textView));
        assertEquals("3301**********1234", text(centre, R.id.info2_content_textView));
        assertEquals(android.view.View.VISIBLE, centre.findViewById(R.id.success_layout).getVisibility());
        assertEquals(Arrays.asList(AliyunCertificationCenter.SUCCESS), reported);
    }

    @Test
    public void theCentreOffersCertificationToAnUncertifiedAccountAndAsksFirstWhenTold() throws Exception {
        answerStatus("uncertify");
        // The prompt flag is passed as the string "true", and asks the user before any status
        // query is made.
        Intent intent = new Intent(app, AliyunCertificationCenterActivity.class)
                .putExtra(AliyunCertificationCenterActivity.PARAM_CERTIFICATION_PROMPT, "true");
        AliyunCertificationCenterActivity centre = Robolectric.buildActivity(AliyunCertificationCenterActivity.class, intent).setup().get();
        settle();
        // Nothing is asked before the user agrees.
        assertEquals(android.view.View.GONE, centre.findViewById(R.id.null_layout).getVisibility());
        // The latest dialog is the prompt; clicking its right button agrees, and only then is the
        // status fetched.
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_right).performClick();
        settle();
        // After agreeing, the "uncertify" answer shows null_layout with the unfinished tip, and
        // nothing is reported.
        assertEquals(android.view.View.VISIBLE, centre.findViewById(R.id.null_layout).getVisibility());
        assertEquals(app.getString(R.string.certify_realname_unfinished), text(centre, R.id.result_tip_textView));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void certifyingThroughThePaymentAppAsksToInstallItAndClosingReportsFailure() throws Exception {
        // The masked payment account is passed in and must be shown unchanged in account_textView.
        Intent intent = new Intent(app, AlipayCertificationActivity.class)
                .putExtra(AlipayCertificationActivity.PARAM_ALIPAY_ACCOUNT, "pay***@example.com");
        AlipayCertificationActivity activity = Robolectric.buildActivity(AlipayCertificationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("pay***@example.com", text(activity, R.id.account_textView));
        // Robolectric's package manager knows no payment app, so tapping certify must open the
        // install dialog with its install text.
        activity.findViewById(R.id.certify_textView).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog install = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        assertEquals(app.getString(R.string.certify_install_alipay_content),
                ((TextView) install.findViewById(R.id.tv_description)).getText().toString());

        // Closing must finish the activity and report FAIL once.
        activity.findViewById(R.id.close_imageView).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(AliyunCertificationCenter.FAIL), reported);
    }
}
