/*
 * Covers the recharge page reached by /mine/recharge. Amount validation either turns the button on
 * or shows the over-limit tip. In the pay flow the recharge API answers with an order, the payment
 * client's preset answer decides the outcome, and a toast reports it. Each test opens the page
 * through the route, so the routing target is checked as well.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KRechargeActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharging the balance: the page its callers open by "/mine/recharge". */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /** The route needs a signed-in user. */
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * The recharge API name; its answer file is this name followed by .json.
     */
    private static final String RECHARGE = "mtop.aliyun.console.mobile.account.recharge";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is initialized only while Container.getRequest(1) is null, so it is not run
        // again once that request exists.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    private void answer(String api, Object data) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", api);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Routes, checks the target is KRechargeActivity, builds the page from the recorded intent and
     * waits about a second. Any answer must therefore be written before this call.
     */
    private KRechargeActivity open() throws InterruptedException {
        ARouter.getInstance().build("/mine/recharge").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KRechargeActivity.class.getName(), started.getComponent().getClassName());
        KRechargeActivity page = Robolectric.buildActivity(KRechargeActivity.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void anAmountWithinTheLimitTurnsTheRechargeButtonOn() throws Exception {
        KRechargeActivity page = open();
        TextView recharge = page.findViewById(R.id.recharge);
        // The button starts disabled while the amount field is empty.
        assertFalse(recharge.isEnabled());
        ((EditText) page.findViewById(R.id.recharge_money_input)).setText("100");
        assertTrue(recharge.isEnabled());
        // A valid amount also keeps the over-limit tip hidden.
        assertEquals(View.GONE, page.findViewById(R.id.error_tips).getVisibility());
    }

    @Test
    public void anAmountOverTheLimitShowsTheTipAndKeepsTheButtonOff() throws Exception {
        KRechargeActivity page = open();
        ((EditText) page.findViewById(R.id.recharge_money_input)).setText("200000");
        assertFalse(page.findViewById(R.id.recharge).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_tips).getVisibility());
    }

    /**
     * Writes the order answer before routing, so it exists before the page is opened.
     */
    private KRechargeActivity openWithAnOrder() throws Exception {
        Map<String, Object> order = new HashMap<>();
        order.put("stringValue", "order-77");
        Map<String, Object> data = new HashMap<>();
        data.put("result", order);
        answer(RECHARGE, data);
        return open();
    }

    @Test
    public void aPaidRechargeSaysSoAndClosesThePage() throws Exception {
        KRechargeActivity page = openWithAnOrder();
        // The payment answer is preset before the tap that starts the payment.
        com.alipay.sdk.app.PayTask.answerNextPayWith("9000");
        ((EditText) page.findViewById(R.id.recharge_money_input)).setText("100");
        page.findViewById(R.id.recharge).performClick();
        settle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals(page.getString(R.string.order_paid_success), toast.getText().toString());
        // A paid recharge finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRechargeWhosePaymentIsNotCompletedSaysItFailed() throws Exception {
        // No payment answer is preset here. The page reports that as a failed recharge and stays
        // open.
        KRechargeActivity page = openWithAnOrder();
        ((EditText) page.findViewById(R.id.recharge_money_input)).setText("100");
        page.findViewById(R.id.recharge).performClick();
        settle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals(page.getString(R.string.recharge_result_fail), toast.getText().toString());
        assertFalse(page.isFinishing());
    }
}
