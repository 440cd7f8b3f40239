/*
 * Drives the ECS upgrade flow in Robolectric. Each test writes JSON answer files into a temporary
 * directory named by the mtop.answers property, routes to /ecs/configuration, and builds each
 * started activity from the intent it emits. The first test walks the entry page, the config page,
 * the instance type grid and the price refresh. The second checks that an instance with no expiry
 * time still shows the upgrade option. setUp creates the directory and sets the property before
 * any answer is written, and tearDown clears the property after each test.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.updowngrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.impl.request.MtopRequester;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The upgrade job: /ecs/configuration, Upgrade, the instance type row, a type picked from the type grid.
 */
@RunWith(RobolectricTestRunner.class)
public class EcsUpgradeTypeGridTest {
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * One API name serves the instance lookup as OPEN_API.json and, with the ".DescribePrice"
     * suffix, the price answer file.
     */
    private static final String OPEN_API = "mtop.aliyun.console.mobile.openapi.call";

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        // A new directory is made for each test, so answer files written by one test are not in
        // the next test's directory.
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // Mercury is initialised only when no request is registered under key 1, so setUp does not
        // repeat that work once it has been done.
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        // When the requester has no account service, a dynamic proxy is installed. It returns
        // false for methods returning boolean, an empty string for methods returning String, and
        // null for everything else.
        if (requester.accountService == null) {
            requester.accountService = (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                    new Class[]{AccountService.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == String.class ? "" : null);
        }
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Wraps data in the success envelope (ret SUCCESS::ok, v 1.0) and writes it as <api>.json,
     * replacing any earlier file of that name. data is inserted unquoted, so it must already be
     * valid JSON.
     */
    private void write(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls until done holds or 250 rounds pass, each round idling the main looper and sleeping 20
     * ms, so the wait is capped at about 250 × 20 = 5000 ms. It does not fail on timeout and
     * leaves that to the assertions. The last idle runs work posted after the final check.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** What a frame does: the window measured and laid out, the grids asking their adapters for rows. */
    private static void frame(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void upgradePicksAnInstanceTypeFromTheTypeGrid() throws Exception {
        // The expiry is written in UTC to the minute, 30 days from now. 30 * 24 * 3600 is
        // 2,592,000 as an int; multiplying by 1000L gives 2,592,000,000 ms as a long, which is
        // beyond the int maximum of 2,147,483,647.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        write(OPEN_API, "{\"code\":\"200\",\"success\":true,\"data\":{\"instances\":{\"instance\":[{\"instanceId\":\"i-1\","
                + "\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\",\"instanceType\":\"ecs.g5.large\",\"expiredTime\":\""
                + utc.format(new java.util.Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)) + "\"}]}}}");
        // Three types come back, two in family ecs.g5 and one in ecs.c5. A grid limited to the
        // family of the instance's type (ecs.g5.large) therefore holds two cells.
        write("mtop.aliyun.console.mobile.ecs.getecsmodifyintancetype", "{\"result\":["
                + "{\"instanceType\":\"ecs.g5.large\",\"instanceTypeDesc\":\"2 vCPU 8 GiB\",\"instanceTypeFamily\":\"ecs.g5\","
                + "\"instanceTypeFamilyDesc\":\"General g5\",\"coreNum\":2,\"memorySize\":\"8\"},"
                + "{\"instanceType\":\"ecs.g5.xlarge\",\"instanceTypeDesc\":\"4 vCPU 16 GiB\",\"instanceTypeFamily\":\"ecs.g5\","
                + "\"instanceTypeFamilyDesc\":\"General g5\",\"coreNum\":4,\"memorySize\":\"16\"},"
                + "{\"instanceType\":\"ecs.c5.large\",\"instanceTypeDesc\":\"2 vCPU 4 GiB\",\"instanceTypeFamily\":\"ecs.c5\","
                + "\"instanceTypeFamilyDesc\":\"Compute c5\",\"coreNum\":2,\"memorySize\":\"4\"}]}");
        // The price answer carries tradePrice 12.5 and discountPrice 2.5; the price text checked
        // at the end is built from 12.5.
        write(OPEN_API + ".DescribePrice", "{\"code\":\"200\",\"success\":true,\"data\":"
                + "{\"priceInfo\":{\"order\":{\"tradePrice\":12.5,\"discountPrice\":2.5}}}}");

        EcsUpDownGradeEntryActivity[] entry = new EcsUpDownGradeEntryActivity[1];
        ARouter.getInstance().build("/ecs/configuration").withString("regionId", "cn-hangzhou")
                .withString("instanceId_", "i-1").navigation(app);
        // The intent ARouter started on the application is read back from its shadow. setup() then
        // takes the entry activity through create, start and resume.
        entry[0] = Robolectric.buildActivity(EcsUpDownGradeEntryActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // The entry page counts as loaded once attributes has been set from the instance answer.
        settle(() -> entry[0].attributes != null);
        entry[0].findViewById(R.id.upgrade_next).performClick();
        Intent next = shadowOf(entry[0]).getNextStartedActivity();
        // The upgrade button hands the config page the type_ extra "upgrade".
        assertEquals("upgrade", next.getStringExtra("type_"));

        EcsUpDownGradeConfigActivity page = Robolectric.buildActivity(EcsUpDownGradeConfigActivity.class, next).setup().get();
        // The spec row fills in asynchronously. Its content joins the family description and the
        // type description with "|".
        settle(() -> page.specificationSelect.getContent().length() > 0);
        assertEquals("General g5|2 vCPU 8 GiB", page.specificationSelect.getContent());

        // The instance type row opens the grid on the instance's family; a bigger type of it is picked.
        page.specificationSelect.performClick();
        View window = page.getWindow().getDecorView();
        // The grid has no child rows until a layout pass makes it ask its adapter, so the window
        // is measured and laid out before the cells are read.
        frame(window);
        GridView types = window.findViewById(R.id.gridview2);
        // Cell 0 is ecs.g5.large and cell 1 is ecs.g5.xlarge; ecs.c5.large is not shown.
        assertEquals(2, types.getChildCount());
        assertEquals("4 vCPU 16 GiB", ((TextView) types.getChildAt(1).findViewById(R.id.model_tv)).getText().toString());
        // Position 1 with id 1 selects the second cell. The next layout pass rebinds the cells so
        // that the check mark shows the new selection.
        types.performItemClick(types.getChildAt(1), 1, 1);
        frame(window);
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.check_flag).getVisibility());
        // Submitting the dialog applies the pick. The page's current type and the row's text then
        // carry ecs.g5.xlarge.
        window.findViewById(R.id.btnSubmit).performClick();

        assertEquals("ecs.g5.xlarge", page.currentInstanceType.instanceType);
        assertEquals("General g5|4 vCPU 16 GiB", page.specificationSelect.getContent());
        // The confirm button is waited on because it becomes enabled only after the price answer
        // has been applied.
        settle(page.confirmView::isEnabled);
        assertEquals(app.getString(R.string.rmb, 12.5f), page.priceView.getText().toString());
        assertTrue(page.confirmView.isEnabled());
    }

    @Test
    public void entryOfAnInstanceWithNoExpiryOffersUpgrade() throws Exception {
        // This instance has no expiredTime field at all.
        write(OPEN_API, "{\"code\":\"200\",\"success\":true,\"data\":{\"instances\":{\"instance\":[{\"instanceId\":\"i-2\","
                + "\"instanceName\":\"web-2\",\"regionId\":\"cn-hangzhou\",\"instanceType\":\"ecs.g5.large\"}]}}}");

        ARouter.getInstance().build("/ecs/configuration").withString("regionId", "cn-hangzhou")
                .withString("instanceId_", "i-2").navigation(app);
        EcsUpDownGradeEntryActivity entry = Robolectric.buildActivity(EcsUpDownGradeEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle(() -> entry.attributes != null);

        assertEquals(View.VISIBLE, entry.upgradeLayout.getVisibility());
    }
}
