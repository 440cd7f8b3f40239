/*
 * Checks the monthly consumption page against canned gateway answers. A JSON file named after the
 * list-bill API is written into a temporary folder that the mtop.answers system property points
 * at. The page is then built, and the main looper is pumped until the answer shows. One test
 * expects three items over two products to become four list rows with a total of 15.50. The other
 * deletes the folder and expects 0.00. setUp must run before any page is built, since it
 * initialises the UI kit, the data source, the request container and the local database.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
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

/** The older profile monthly bill: the month's items, grouped under a head row per product with several, and their total. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMonthlyBillTest {
    private static final String API = "mtop.aliyun.mobile.huijin.listBill";

    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury is skipped when a request is already registered under 1, as it is after an
        // earlier test in the same process.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Answers are looked up in this test's own folder. tearDown clears the property so later
        // tests do not read these files.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * The answer is written before the page is built, so the request the page sends during setup
     * finds it. The loop then idles the looper 40 times with 25 ms sleeps, about one second, so
     * the request can finish and post its result to the views.
     */
    private MonthlyConsumptionActivity open(String items) throws Exception {
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), ("{\"api\":\"" + API
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[" + items + "]}}").getBytes(StandardCharsets.UTF_8));
        MonthlyConsumptionActivity page = Robolectric.buildActivity(MonthlyConsumptionActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return page;
    }

    /**
     * Builds one bill item as JSON. Only product, commodity and total vary; charge type is always
     * post and owed money is always 0.
     */
    private static String item(String product, String commodity, String total) {
        return "{\"parentCommodityCode\":\"" + product + "\",\"commodityCode\":\"" + commodity + "\",\"chargeType\":\"post\","
                + "\"totalMoney\":\"" + total + "\",\"oweMoney\":\"0\"}";
    }

    @Test
    public void itemsOfOneProductShareAHeadRowAndTheMonthIsSummed() throws Exception {
        // ecs has two items, so it gets a head row plus its two items. oss has a single item and
        // no head row. That gives 3 + 1 = 4 rows. The total is 2.5 + 10 + 3 = 15.5, shown with two
        // decimals as 15.50.
        MonthlyConsumptionActivity page = open(item("ecs", "ecs-disk", "2.5") + "," + item("ecs", "ecs-vm", "10") + "," + item("oss", "oss", "3"));
        ListView list = page.getContentListView();
        // Header and footer views are subtracted so that only the adapter's own rows are counted.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(page.getString(R.string.rmb, "15.50"), ((TextView) page.findViewById(R.id.monthly_consumption)).getText().toString());
    }

    @Test
    public void withoutAnAnswerTheMonthShowsZero() throws Exception {
        // With the folder deleted there is no file to answer the request, and a single looper pass
        // is enough for the zero total to show.
        answers.delete();
        MonthlyConsumptionActivity page = Robolectric.buildActivity(MonthlyConsumptionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.rmb, "0.00"), ((TextView) page.findViewById(R.id.monthly_consumption)).getText().toString());
    }
}
