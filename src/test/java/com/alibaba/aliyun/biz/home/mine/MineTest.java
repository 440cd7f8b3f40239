package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KAboutActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KFeeCenterActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KMyMessageSettingActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's screens that open by their /mine/* routes: about, costs and bills, message notices. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * The container API that answers namespace lookups. Answer files are keyed by API name, so
     * only one namespace can be answered per test, and a second namespace() call overwrites the
     * first.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    /**
     * A fresh folder for each test, which JUnit deletes afterwards, so answer files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is initialized only while Container.getRequest(1) is null, so later tests in the
        // same process skip a second initMercury once that request exists.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Set before any test body runs, so every screen the test builds sees this test's folder.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not point at a folder JUnit has already deleted.
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes the reply body for one API as <api>.json: api, version 1.0, a single SUCCESS::ok ret
     * entry and the given data. Writing the same API again replaces the earlier file.
     */
    private void answer(String api, Object data) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", api);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The delivery (viper) namespace answer through the container call. */
    private void namespace(String name, String value) throws Exception {
        // The config is encoded twice. The value is already a JSON string, and the one-element
        // list [{name, value}] is serialized again into data.result. So in the about test, result
        // holds a string whose single entry's value is the string {"entries":[...]}.
        Map<String, Object> config = new HashMap<>();
        config.put("name", name);
        config.put("value", value);
        Map<String, Object> data = new HashMap<>();
        data.put("result", JSON.toJSONString(Arrays.asList(config)));
        answer(CONTAINER, data);
    }

    /**
     * Runs the main looper 40 times with 25 ms sleeps, about one second in all, so work done off
     * the main thread has time to post its results back before the test reads views.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Collects non-empty TextView texts depth-first in child order. A view that is not VISIBLE
     * returns nothing and its children are skipped with it, so hidden rows never count.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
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

    /**
     * Navigates by route with no context, takes the intent Robolectric recorded on the application
     * and checks that it targets the expected class. getNextStartedActivity removes that intent,
     * so each route is read once. The returned intent is what the test builds the activity from.
     */
    private Intent routed(String path, Class<?> expected) {
        ARouter.getInstance().build(path).navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Map<String, String> link(String id, String title) {
        Map<String, String> item = new HashMap<>();
        item.put("id", id);
        item.put("title", title);
        item.put("url", "https://help.example/" + id);
        return item;
    }

    @Test
    public void aboutListsTheLinksTheDeliveryConfigNames() throws Exception {
        Map<String, Object> value = new HashMap<>();
        value.put("entries", Arrays.asList(link("terms", "Terms"), link("share_list", "Shared lists"), link("faq", "FAQ")));
        namespace("settings_about_config", JSON.toJSONString(value));
        // The namespace answer is written before the screen is built, so it is already in place
        // when the screen is set up.
        KAboutActivity about = Robolectric.buildActivity(KAboutActivity.class, routed("/mine/about", KAboutActivity.class))
                .setup().get();
        settle();
        // The share list row is never shown.
        assertEquals(Arrays.asList("Terms", "FAQ"), texts(about.findViewById(R.id.item_container)));
        assertEquals("V7.11.3", ((com.alibaba.aliyun.uikit.listitem.ItemView) about.findViewById(R.id.version)).hintView.getText().toString());
    }

    @Test
    public void aboutShowsTheDefaultLinksWhenTheConfigIsNotThere() throws Exception {
        // Nor a list an earlier start cached.
        com.alibaba.android.utils.io.CacheUtils.app.deleteObject("about_page_config_item_list");
        KAboutActivity about = Robolectric.buildActivity(KAboutActivity.class, routed("/mine/about", KAboutActivity.class))
                .setup().get();
        settle();
        // With no config and no cached list, the four default rows are expected in this order:
        // privacy, law, user agreement, product service agreement.
        assertEquals(Arrays.asList(about.getString(R.string.text_about_privacy_title), about.getString(R.string.text_about_law_title),
                about.getString(R.string.text_about_user_agreement), about.getString(R.string.text_about_product_service_agreement)),
                texts(about.findViewById(R.id.item_container)));
    }

    @Test
    public void aboutShowsTheDefaultLinksWhenTheConfigHasNoEntries() throws Exception {
        // The cache is cleared here too, so the four defaults can only come from the empty entries
        // list and not from a list an earlier test left behind.
        com.alibaba.android.utils.io.CacheUtils.app.deleteObject("about_page_config_item_list");
        namespace("settings_about_config", "{\"entries\":[]}");
        KAboutActivity about = Robolectric.buildActivity(KAboutActivity.class, routed("/mine/about", KAboutActivity.class))
                .setup().get();
        settle();
        assertEquals(4, texts(about.findViewById(R.id.item_container)).size());
    }

    /**
     * A bill row for one product. commodityCode is parent plus total, e.g. ecs-10.50 and ecs-4.50,
     * so the two ECS bills stay distinct while sharing parentCommodityCode. All other money fields
     * are zero.
     */
    private static Map<String, Object> bill(String parent, String name, String total, String cash) {
        Map<String, Object> bill = new HashMap<>();
        bill.put("parentCommodityCode", parent);
        bill.put("parentCommodityName", name);
        bill.put("commodityCode", parent + "-" + total);
        bill.put("totalMoney", total);
        bill.put("cashMoney", cash);
        bill.put("oweMoney", "0");
        bill.put("cardMoney", "0");
        bill.put("couponMoney", "0");
        bill.put("refundMoney", "0");
        return bill;
    }

    @Test
    public void feeCenterSumsTheMonthsBillsByProduct() throws Exception {
        // Worked totals: total 10.50 + 4.50 + 5 = 20.00 and cash 10.50 + 4.50 + 3 = 18.00. The
        // assertions below expect these with a ¥ sign and two decimals.
        Map<String, Object> bills = new HashMap<>();
        bills.put("result", Arrays.asList(bill("ecs", "ECS", "10.50", "10.50"), bill("ecs", "ECS", "4.50", "4.50"),
                bill("oss", "OSS", "5", "3")));
        answer("mtop.aliyun.console.mobile.huijin.listbillbyperiodandmonth", bills);
        Map<String, Object> refund = new HashMap<>();
        Map<String, Object> property = new HashMap<>();
        // 1.005 is expected to show as ¥1.01, so the refund is rounded to two places rather than
        // cut to ¥1.00.
        property.put("refundMoney", "1.005");
        property.put("availableMoney", "88");
        refund.put("result", property);
        answer("mtop.aliyun.console.mobile.huijin.getrefundmoney", refund);
        KFeeCenterActivity fee = Robolectric.buildActivity(KFeeCenterActivity.class,
                routed("/mine/consumption/monthly", KFeeCenterActivity.class)).setup().get();
        settle();
        assertEquals("¥20.00", ((TextView) fee.findViewById(R.id.total_money)).getText().toString());
        assertEquals("¥18.00", ((TextView) fee.findViewById(R.id.cash_total)).getText().toString());
        assertEquals("¥1.01", ((TextView) fee.findViewById(R.id.refund_total)).getText().toString());
        List<String> rows = texts(fee.findViewById(R.id.list_content_layout));
        // The row texts are passed as the failure message, so a miss shows what was actually
        // drawn.
        assertTrue(rows.toString(), rows.contains("ECS") && rows.contains("OSS"));
    }

    @Test
    public void feeCenterOpensOnTheMonthItIsGiven() throws Exception {
        // Year and month are put on the routed intent as strings before the activity is built.
        // "2024" and "3" are expected to show as 2024年3月.
        Intent intent = routed("/mine/consumption/monthly", KFeeCenterActivity.class)
                .putExtra(KFeeCenterActivity.PARAM_YEAR, "2024").putExtra(KFeeCenterActivity.PARAM_MONTH, "3");
        KFeeCenterActivity fee = Robolectric.buildActivity(KFeeCenterActivity.class, intent).setup().get();
        settle();
        assertEquals("2024年3月", ((TextView) fee.findViewById(R.id.select_monthly_consumption)).getText().toString());
    }

    @Test
    public void feeCenterLeavesTheTotalsBlankWhenTheBillCallsFail() throws Exception {
        // No answer file is written in this test, so the bill and refund calls fail.
        KFeeCenterActivity fee = Robolectric.buildActivity(KFeeCenterActivity.class,
                routed("/mine/consumption/monthly", KFeeCenterActivity.class)).setup().get();
        settle();
        // The refund total stays empty rather than showing ¥0.00.
        assertEquals("", ((TextView) fee.findViewById(R.id.refund_total)).getText().toString());
        // No account is signed in: the unclear balance shows as zero.
        assertEquals("¥0.00", ((TextView) fee.findViewById(R.id.unclear_tv)).getText().toString());
    }

    @Test
    public void messageNoticeSettingShowsWhetherNotificationsAreOn() throws Exception {
        ActivityController<KMyMessageSettingActivity> controller = Robolectric.buildActivity(KMyMessageSettingActivity.class,
                routed("/mine/messageSetting", KMyMessageSettingActivity.class)).setup();
        KMyMessageSettingActivity screen = controller.get();
        settle();
        assertEquals(app.getString(R.string.msg_notice_on), screen.getViewModel().getMsgState());
        // Robolectric reports notifications as enabled until told otherwise, which is why the
        // first check expects on.
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        // The screen is paused and resumed, not rebuilt, so the same view model has to pick up the
        // changed setting on resume.
        controller.pause().resume();
        assertEquals(app.getString(R.string.msg_notice_off), screen.getViewModel().getMsgState());
    }
}
