/*
 * Checks that the rebate list keeps what it last received. A first opening with a success answer
 * shows the row's email. A second opening, after the answer file is overwritten with a failing
 * return code and empty data, still shows the same email. setUp initialises the local database
 * along with the data source and request container. Each opening builds a fresh activity with the
 * code extra ab12 and pumps the looper before the list is read.
 */
package com.alibaba.aliyun.biz.promotion;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.promotion.activitys.RecommendListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The older rebate list: the answered rows are listed and kept, and shown from the store when the gateway fails. */
@RunWith(RobolectricTestRunner.class)
public class OlderRecommendListTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn("older-referrer");

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        answers = Files.createTempDirectory("older-recommend-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // initMercury is skipped when a request is already registered under 1, as it is after an
        // earlier test in the same process.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * ret becomes the single element of the ret array, so a test picks success or failure with it.
     * data is inserted unquoted as raw JSON.
     */
    private void answer(String ret, String data) throws Exception {
        String api = "mtop.aliyun.mobile.promotion.queryRebateList";
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"" + ret
                + "\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private ListView open() throws InterruptedException {
        Intent intent = new Intent(app, RecommendListActivity.class).putExtra("code", "ab12");
        // The list view is taken from the activity's mContentListView field right after setup. Its
        // adapter is read only after the loop has let the answer arrive.
        ListView rows = Robolectric.buildActivity(RecommendListActivity.class, intent).setup().get().mContentListView;
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return rows;
    }

    private static String firstEmail(ListView rows) {
        // Position getHeaderViewsCount() is the first data row, because the adapter places header
        // views first.
        return ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.userEmail)).getText().toString();
    }

    @Test
    public void theAnsweredRowsAreKeptAndShownWhenTheGatewayFails() throws Exception {
        answer("SUCCESS::ok", "{\"result\":[{\"usedAliuid\":\"u9\",\"usedAlikp\":\"nine@example.com\","
                + "\"expectTime\":\"2026-07-01\",\"expectAmount\":\"9.00\"}]}");
        assertEquals("nine@example.com", firstEmail(open()));

        // The same API gets new file contents. The second page receives a failing answer with no
        // result, so the email it shows must come from what the first opening stored.
        answer("FAIL_BIZ_SYSTEM_ERROR::busy", "{}");
        assertEquals("nine@example.com", firstEmail(open()));
    }
}
