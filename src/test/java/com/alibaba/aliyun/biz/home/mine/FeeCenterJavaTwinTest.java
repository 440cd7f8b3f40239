/*
 * Checks the fee centre activity, opened directly by class, under Robolectric. setUp starts the UI
 * toolkit, the ORM database, the data source and Mercury, and points mtop.answers at a temporary
 * folder. Answers are written per API name, with the result placed under data.result as an object
 * rather than JSON text. A test opens the page, idles about one second, then reads the totals,
 * balances and listed bill texts. tearDown destroys the activity and clears the property.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.FeeCenterActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.fastjson.JSON;
import com.alibaba.sqliteorm.SQLiteOrmManager;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older Java fee centre (nothing routes to it; opened by class): the month's bills and balances. */
@RunWith(RobolectricTestRunner.class)
public class FeeCenterJavaTwinTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();
    @Rule
    public com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // Sets up the ORM database under a temporary file name before the page opens.
        SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    /**
     * Set by open, so tearDown can destroy the page.
     */
    private org.robolectric.android.controller.ActivityController<FeeCenterActivity> controller;

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // The page leaves the app's event bus when it goes.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * The file is named after the API alone, for example
     * mtop.aliyun.console.mobile.huijin.getrefundmoney.json.
     */
    private void answer(String api, Object result) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        Map<String, Object> body = new HashMap<>();
        body.put("api", api);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The commodity code joins parent and total, so two ECS bills get distinct codes ("ecs-10.50",
     * "ecs-4.50"); the cash amount equals the total.
     */
    private static Map<String, Object> bill(String parent, String name, String total) {
        Map<String, Object> bill = new HashMap<>();
        bill.put("parentCommodityCode", parent);
        bill.put("parentCommodityName", name);
        bill.put("commodityCode", parent + "-" + total);
        bill.put("totalMoney", total);
        bill.put("cashMoney", total);
        return bill;
    }

    private FeeCenterActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(FeeCenterActivity.class).setup();
        FeeCenterActivity fee = controller.get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return fee;
    }

    /**
     * Unlike the other pages' helpers, this one also collects texts from invisible views.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(FeeCenterActivity fee, int id) {
        return ((TextView) fee.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMonthsConsumptionByProduct() throws Exception {
        // Two ECS bills and one OSS bill: 10.50 + 4.50 + 5 = 20.00, so both the total and the cash
        // total are ¥20.00.
        answer("mtop.aliyun.console.mobile.huijin.listbillbyperiodandmonth",
                Arrays.asList(bill("ecs", "ECS", "10.50"), bill("ecs", "ECS", "4.50"), bill("oss", "OSS", "5")));
        Map<String, Object> refund = new HashMap<>();
        // 1.005 appears as ¥1.01, rounded to two places; 88 appears as ¥88.00.
        refund.put("refundMoney", "1.005");
        refund.put("availableMoney", "88");
        answer("mtop.aliyun.console.mobile.huijin.getrefundmoney", refund);
        FeeCenterActivity fee = open();
        assertEquals("¥20.00", text(fee, R.id.total));
        assertEquals("¥20.00", text(fee, R.id.cash_total));
        assertEquals("¥1.01", text(fee, R.id.refund_total));
        assertEquals("¥88.00", text(fee, R.id.available_balance));
        List<String> rows = texts(fee.findViewById(R.id.list_content_layout));
        // Passing rows as the message prints every collected text if a name is missing.
        assertTrue(rows.toString(), rows.contains("ECS") && rows.contains("OSS"));
    }

    @Test
    public void aFrozenResellerQuotaShowsFrozenInsteadOfTheBalance() throws Exception {
        Map<String, Object> refund = new HashMap<>();
        refund.put("availableMoney", "88");
        // The balance is answered as 88, but the frozen status shows "Frozen" in its place.
        refund.put("resellerQuotaStatus", "frozen");
        answer("mtop.aliyun.console.mobile.huijin.getrefundmoney", refund);
        FeeCenterActivity fee = open();
        assertEquals("Frozen", text(fee, R.id.available_balance));
        // No bill answer: nothing is listed.
        assertEquals(View.VISIBLE, fee.findViewById(R.id.empty_list).getVisibility());
    }
}
