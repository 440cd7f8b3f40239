/*
 * Checks the referral pages against canned gateway answers. answer() writes one JSON file per API
 * into a temporary folder named by the mtop.answers property. open() reaches a page by its router
 * path and builds it from the recorded intent, and settle() waits for asynchronous loads. The
 * first test fills the summary page from a cached profile and the rebate summary, then follows a
 * tap into the rebate list. The second makes the apply request fail with a real-name code and
 * expects the real-name page to open.
 */
package com.alibaba.aliyun.module.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.module.account.MAccountManager;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.recommend.activity.RecommendFirstActivity;
import com.alibaba.aliyun.module.recommend.activity.RecommendListActivity;
import com.alibaba.aliyun.module.recommend.activity.RecommendRealnameApplyActivity;
import com.alibaba.aliyun.module.recommend.activity.RecommendSecondActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;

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

/** The referral programme: the rebate summary and list from the gateway's answers, and the real-name gate of the application. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        answers = Files.createTempDirectory("recommend-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // The ORM is given its own database file before any page is built.
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes <api>.json with the API name, version 1.0, a single ret entry and the given data.
     * data must already be valid JSON text, for example "{}" for an empty result.
     */
    private void answer(String api, String ret, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"" + ret
                + "\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Drains the main looper and sleeps 25 ms, 40 times, which is about one second for
     * asynchronous answers to arrive.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Generic over the expected activity type. It asserts that the router started exactly that
     * class before building it, so a wrong route fails here rather than at a later cast.
     */
    private <T extends Activity> T open(String path, Class<T> type) throws Exception {
        ARouter.getInstance().build(path).navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void theSummaryShowsTheAmountAndItsTapListsTheAnsweredRebates() throws Exception {
        AccountData account = new AccountData();
        account.promotionCode = "ab12";
        // The profile is cached under the current uid followed by "user.profile", with code ab12.
        // The page must show it upper-cased as AB12, while the list intent keeps ab12.
        CacheUtils.app.saveObject(MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
        // The summary answer: expectAmount 12.50 is the figure the tapped view must show.
        answer("mtop.aliyun.mobile.promotion.getRebateSummary", "SUCCESS::ok", "{\"expectAmount\":\"12.50\",\"rebateAmount\":\"3.00\"}");
        answer("mtop.aliyun.mobile.promotion.queryRebateList", "SUCCESS::ok", "{\"result\":["
                + "{\"usedAliuid\":\"u1\",\"usedAlikp\":\"one@example.com\",\"expectTime\":\"2026-05-01 12:00:00\",\"expectAmount\":\"5.00\"},"
                + "{\"usedAliuid\":\"u2\",\"usedAlikp\":\"two@example.com\",\"expectTime\":\"2026-06-01\",\"expectAmount\":\"7.50\"}]}");

        RecommendSecondActivity second = open("/recommend/second", RecommendSecondActivity.class);
        assertEquals("AB12", ((TextView) second.findViewById(R.id.myRecommend)).getText().toString());
        TextView willGiveBack = second.findViewById(R.id.willGiveBackMoney);
        assertEquals("12.50", willGiveBack.getText().toString());

        // The tap starts the rebate list from this activity, with the original lower-case code as
        // its "code" extra.
        willGiveBack.performClick();
        Intent listIntent = Shadows.shadowOf(second).getNextStartedActivity();
        assertEquals("ab12", listIntent.getStringExtra("code"));
        // Built straight from the recorded intent, because the start came from the page and not
        // from the router.
        RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, listIntent).setup().get();
        settle();
        ListView rows = list.getContentListView();
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, rows);
        // The first entry's expectTime carries a time of day, but only its date part appears in
        // the row text.
        assertEquals("将于2026-05-01返利", ((TextView) row.findViewById(R.id.giveBackTime)).getText().toString());
    }

    @Test
    public void anApplicationRefusedForMissingRealNameOpensTheRealNamePage() throws Exception {
        // The apply request is answered with NOT_REALNAME_CERTIFIED in ret and empty data.
        answer("mtop.aliyun.mobile.promotion.apply", "NOT_REALNAME_CERTIFIED::not certified", "{}");
        RecommendFirstActivity first = open("/recommend/first", RecommendFirstActivity.class);
        first.findViewById(R.id.applyRecommendButton).performClick();
        settle();
        Intent next = null;
        // Drains every recorded start and keeps the last one aimed at the real-name page, so other
        // starts recorded alongside it do not fail the test. If none matches, next stays null and
        // the assertion below throws a NullPointerException.
        for (Intent i; (i = Shadows.shadowOf(first).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RecommendRealnameApplyActivity.class.getName())) {
                next = i;
            }
        }
        assertEquals(RecommendRealnameApplyActivity.class.getName(), next.getComponent().getClassName());
    }

}
