/*
 * Tests the payment-app binding path of the certification choice screen, for both the current
 * screens and the older copy in the biz package. setUp sets the "mtop.answers" property to a fresh
 * directory, where answer writes canned replies named after each API. It also starts the data
 * source, Mercury and the JS bridge, and subscribes to the certification module's message so every
 * result code it carries is appended to reported. Each test writes a reply, builds the choice
 * screen and clicks the binding row. bindAndReachSuccess then opens the started page and feeds its
 * web client an ordinary address followed by the success address, and the test requires exactly
 * one CHECK in reported.
 */
package com.alibaba.aliyun.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Certifying by binding a payment-app account: the choice screen fetches the binding page's address and opens it;
 * the binding page asks the certification screen for the check once, when the page reaches the success address
 * (both copies).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationChoiceTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /** The certification's success address, as the app's certification constants hold it. */
    private static final String SUCCESS = com.alibaba.aliyun.module.certification.Consts.successRedirectURL;
    private Application app;
    /**
     * Directory holding the canned replies; setUp creates a new one for every test.
     */
    private File answers;
    /**
     * Result codes from the certification module message, in arrival order. JUnit creates a new
     * test instance per test, so each test starts with an empty list.
     */
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        answers = Files.createTempDirectory("choice-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // Mercury is only initialised when Container has nothing at 1, so later tests in the same
        // process do not initialise it again.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initJsBridge();
        // The receiver id "choice-test" is the key tearDown uses to unregister it.
        EventBus.getInstance().regist(app, "aliyun_name_certification_module_message", new EventReceiver("choice-test") {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle extras) {
                // The result is cast to Integer, so a message carrying any other type under RESULT
                // throws inside the receiver instead of being recorded.
                reported.add((Integer) data.get(AliyunCertificationCenter.RESULT));
            }
        });
    }

    @After
    public void tearDown() {
        // Unregistering by id stops later tests' events from being appended to this instance's
        // list.
        EventBus.getInstance().unregist(app, "choice-test");
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes answers/<api>.json as an envelope with api, v "1.0", ret ["SUCCESS::ok"] and the
     * given data spliced in raw. For example, answer("x", "{}") writes x.json ending in
     * "data":{}}, so data must itself be valid JSON.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper and sleeps 25 ms, forty times (about one second), so replies from
     * background work are delivered to the main thread; it never stops early.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Opens the binding page the choice screen started and walks it to the success address. */
    private <T extends Activity> void bindAndReachSuccess(Class<T> bindPage, String address) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // only once. If nothing was started, the next line fails with a null pointer.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(bindPage.getName(), started.getComponent().getClassName());
        // The "url_" extra must carry exactly the address the canned reply supplied.
        assertEquals(address, started.getStringExtra("url_"));
        ActivityController<T> bind = Robolectric.buildActivity(bindPage, started).setup();
        ShadowLooper.idleMainLooper();
        // The bind page is cast to WindvaneActivity to reach its web view, so bindPage must be
        // one, or a ClassCastException follows.
        WebView view = ((com.alibaba.aliyun.windvane.activity.WindvaneActivity) bind.get()).getWebFragment().getAliyunWVWebView();
        // An address other than the success one is not intercepted and leaves the page open.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://bind.example.org/step2"));
        assertFalse(bind.get().isFinishing());
        // The success address is intercepted (true) and finishes the page, which is where the
        // check request is expected to be sent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SUCCESS));
        assertTrue(bind.get().isFinishing());
        // Destroying the page and then settling delivers any pending bus message before the caller
        // inspects reported.
        bind.pause().stop().destroy();
        settle();
    }

    @Test
    public void aPersonalAccountConfirmsThenBindsAndReportsTheCheckOnce() throws Exception {
        // The newer API nests the address under result.stringValue.
        answer("mtop.aliyun.console.mobile.certify.realname.getcertifyaddressV2", "{\"result\":{\"stringValue\":\"https://bind.example.org/personal\"}}");
        Intent intent = new Intent(app, AliyunCertificationChoiceActivity.class)
                .putExtra(AliyunCertificationChoiceActivity.PARAM_TYPE, AliyunCertificationChoiceActivity.PARAM_TYPE_PERSON);
        Activity choice = Robolectric.buildActivity(AliyunCertificationChoiceActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.certify_alipay_personal),
                ((android.widget.TextView) choice.findViewById(R.id.alipay_textView)).getText().toString());
        // Clicking the binding row opens a confirmation dialog on this path; its right button
        // confirms it.
        choice.findViewById(R.id.alipay_relativeLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle();
        // After the address is fetched, the choice screen has started the bind page and is
        // closing.
        assertTrue(choice.isFinishing());
        bindAndReachSuccess(AlipayBindActivity.class, "https://bind.example.org/personal");
        // Exactly one entry, equal to CHECK; a second report would make the list longer and fail.
        assertEquals(Arrays.asList(AliyunCertificationCenter.CHECK), reported);
    }

    @Test
    public void theOlderCopyBindsABusinessAccountAndAsksForTheCheckOnce() throws Exception {
        // The older copy calls an API without "console" in its name and reads stringValue directly
        // under data.
        answer("mtop.aliyun.mobile.certify.realname.getcertifyaddress", "{\"stringValue\":\"https://bind.example.org/business\"}");
        Intent intent = new Intent(app, com.alibaba.aliyun.biz.aliyuncertify.AliyunCertificationChoiceActivity.class)
                .putExtra("type_", "enterprise");
        Activity choice = Robolectric.buildActivity(com.alibaba.aliyun.biz.aliyuncertify.AliyunCertificationChoiceActivity.class, intent).setup().get();
        // For a business account, the camera option row is hidden.
        assertEquals(android.view.View.GONE, choice.findViewById(R.id.camera_relativeLayout).getVisibility());
        // The older copy shows no confirmation dialog: the row click leads straight to the address
        // fetch.
        choice.findViewById(R.id.alipay_relativeLayout).performClick();
        settle();
        assertTrue(choice.isFinishing());
        bindAndReachSuccess(com.alibaba.aliyun.biz.aliyuncertify.AlipayBindActivity.class, "https://bind.example.org/business");
        assertEquals(Arrays.asList(AliyunCertificationCenter.CHECK), reported);
    }
}
