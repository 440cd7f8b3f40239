/*
 * Checks the recharge page from the typed amount to the final toast. setUp writes a canned answer
 * for the recharge API with order-5 as its string value, so an amount the page accepts gets an
 * order. rechargeWith then sets the payment task's next answer, types the amount, clicks the
 * button and pumps the looper. Toast text is read from the toast's content view and compared with
 * the page's message strings. Two tests use amounts the page rejects, and expect the same error
 * toast for zero and for a lone dot.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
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
import static org.junit.Assert.assertTrue;

/** The older profile recharge page: a typed amount asks for an order, which goes to the payment; the page says how it ended. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRechargeTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // tearDown clears this property so the answer folder does not leak into other test
        // classes.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // The answer is built as maps and serialised with fastjson. It has the same api, v, ret
        // and data fields that the other tests write as literal JSON.
        Map<String, Object> data = new HashMap<>();
        data.put("stringValue", "order-5");
        Map<String, Object> body = new HashMap<>();
        body.put("api", "mtop.aliyun.mobile.account.recharge");
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), "mtop.aliyun.mobile.account.recharge.json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * A null payAnswer leaves the payment task's answer unset, and the unpaid test expects that to
     * end in the failure toast. Any answer is set before the click, because the click is what
     * leads to payment.
     */
    private static RechargeActivity rechargeWith(String amount, String payAnswer) throws InterruptedException {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        if (payAnswer != null) {
            com.alipay.sdk.app.PayTask.answerNextPayWith(payAnswer);
        }
        ((EditText) page.findViewById(R.id.recharge_money_edit)).setText(amount);
        // The click sends the order request. The 40 idle rounds with 25 ms sleeps give the request
        // and the payment about one second to finish.
        page.findViewById(R.id.chongzhi).performClick();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return page;
    }

    /**
     * Reads the text view with id content inside the latest toast's own view, so it only works for
     * toasts built with that layout.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aPaidRechargeSaysSoAndClosesThePage() throws Exception {
        RechargeActivity page = rechargeWith("50", "9000");
        assertEquals("充值成功", toast());
        // A successful recharge also finishes the page, besides showing its toast.
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnpaidRechargeSaysItFailed() throws Exception {
        RechargeActivity page = rechargeWith("50", null);
        assertEquals("充值失败", toast());
    }

    @Test
    public void aZeroAmountIsRefused() throws Exception {
        // No payment answer is set for the rejected amounts; the test checks only the amount-error
        // toast.
        rechargeWith("0", null);
        assertEquals("充值金额错误", toast());
    }

    @Test
    public void anAmountThatIsNoNumberIsRefused() throws Exception {
        rechargeWith(".", null);
        assertEquals("充值金额错误", toast());
    }
}
