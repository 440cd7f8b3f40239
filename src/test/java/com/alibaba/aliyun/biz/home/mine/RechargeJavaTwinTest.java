/*
 * Drives the older RechargeActivity, built directly with no route. setUp answers the recharge API
 * with an order. Each test may preset the payment client's next answer, then types 100, taps
 * recharge and reads the message of the latest toast. With no preset answer the page is expected
 * to report a failed recharge, and with 9000 a successful payment.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.RechargeActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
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

/** The older Java recharge page: the order the gateway gives goes to the payment client, whose answer the page reports. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJavaTwinTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is initialized only while Container.getRequest(1) is null, so it is not run
        // again once that request exists.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // The recharge reply carries the order in data.result.stringValue. It is written in setUp,
        // so both tests share the same order.
        Map<String, Object> order = new HashMap<>();
        order.put("stringValue", "order-78");
        Map<String, Object> data = new HashMap<>();
        data.put("result", order);
        Map<String, Object> body = new HashMap<>();
        body.put("api", "mtop.aliyun.console.mobile.account.recharge");
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), "mtop.aliyun.console.mobile.account.recharge.json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * A null payAnswer leaves the payment client with no preset answer. Otherwise the answer is
     * set before the click, so the payment started by the tap receives it.
     */
    private static String rechargeWith(String payAnswer) throws InterruptedException {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        if (payAnswer != null) {
            com.alipay.sdk.app.PayTask.answerNextPayWith(payAnswer);
        }
        ((EditText) page.findViewById(R.id.recharge_money_input)).setText("100");
        page.findViewById(R.id.recharge).performClick();
        // 40 idles with 25 ms sleeps, about one second, so the order call and the payment result
        // can post back before the toast is read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The message is read from the toast's custom view, via its content TextView. If no toast
        // was shown, getLatestToast returns null and this line throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void anUnfinishedPaymentSaysTheRechargeFailed() throws Exception {
        assertEquals("充值失败", rechargeWith(null));
    }

    @Test
    public void aPaidOrderSaysSo() throws Exception {
        assertEquals("支付成功", rechargeWith("9000"));
    }
}
