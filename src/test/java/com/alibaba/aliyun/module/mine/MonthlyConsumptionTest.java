/*
 * Checks how the older monthly consumption list groups bill items and adds them up. Each test
 * writes a listBill answer into a temporary folder that the mtop.answers property points to. It
 * then opens the page from an intent, waits for it to fill, and reads the total text and the
 * adapter's row count. The setup readies the same app services as the fee centre test, and the
 * SignedIn rule holds a signed-in account.
 */
package com.alibaba.aliyun.module.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.mine.activity.MonthlyConsumptionActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.slsLog.SLSLog;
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

import static org.junit.Assert.assertEquals;

/**
 * The older monthly consumption list. Its path's row names part home's fee centre and no file starts it by
 * class, so it opens by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyConsumptionTest {
    /**
     * Both the answer file's name and its api field come from this one constant, so they always
     * match.
     */
    private static final String API = "mtop.aliyun.mobile.huijin.listBill";
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();
    @Rule
    public SignedIn signedIn = new SignedIn("lin");

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        SLSLog.initProducer(app);
        SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury setup runs only when nothing is registered under request 1 yet, so repeated
        // set-ups don't register it again.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Wraps the given ret and data parts with the api and version fields into one JSON object,
     * saves it as the answer, and opens the page with a plain explicit intent.
     */
    private MonthlyConsumptionActivity open(String answer) throws Exception {
        Files.write(new File(answers.getRoot(), API + ".json").toPath(),
                ("{\"api\":\"" + API + "\",\"v\":\"1.0\"," + answer + "}").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthlyConsumptionActivity.class);
        MonthlyConsumptionActivity page = Robolectric.buildActivity(MonthlyConsumptionActivity.class, intent).setup().get();
        // Forty rounds of idling plus a 25 ms sleep, about a second, let work done off the main
        // thread post back before the page is returned.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return page;
    }

    /**
     * Reads the total as displayed, currency sign included.
     */
    private static String total(MonthlyConsumptionActivity page) {
        return ((TextView) page.findViewById(R.id.monthly_consumption)).getText().toString();
    }

    @Test
    public void itemsOfOneProductGetAHeadRowAndTheTotalCountsEachOnce() throws Exception {
        MonthlyConsumptionActivity page = open("\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":["
                + "{\"commodityCode\":\"ecs-a\",\"parentCommodityCode\":\"ecs\",\"chargeType\":\"postpaid\",\"totalMoney\":\"10\",\"oweMoney\":\"0\"},"
                + "{\"commodityCode\":\"oss\",\"parentCommodityCode\":\"oss\",\"chargeType\":\"postpaid\",\"totalMoney\":\"1\",\"oweMoney\":\"0\"},"
                + "{\"commodityCode\":\"ecs-b\",\"parentCommodityCode\":\"ecs\",\"chargeType\":\"prepaid\",\"totalMoney\":\"2.5\",\"oweMoney\":\"0.5\"}]}");
        // totalMoney is added once per item, 10 + 1 + 2.5 = 13.50, and the 0.5 in oweMoney is not
        // added.
        assertEquals("¥13.50", total(page));
        // The three items plus one head row for the two that share the parent code ecs make 4; the
        // lone oss item gets no head row.
        assertEquals(4, page.getAdapter().getCount());
    }

    @Test
    public void anErrorAnswerLeavesNoRowsAndANilTotal() throws Exception {
        // A FAIL code in ret with empty data.
        MonthlyConsumptionActivity page = open("\"ret\":[\"FAIL_BIZ_SYSTEM_ERROR::busy\"],\"data\":{}");
        assertEquals("¥0.00", total(page));
        assertEquals(0, page.getAdapter().getCount());
    }
}
