/*
 * Drives the V4 main screen under Robolectric as a signed-in user and checks that its second
 * footer tab shows a console fragment with one card per layout entry in the canned answer. setUp
 * initialises the UI toolkit, the data source, the Mercury container, the router and the app
 * service. It then points the mtop.answers property at a new temporary directory, and tearDown
 * clears that property again. The test writes its answer files before building the activity.
 * settle then alternates looper idling with real sleeps, so that work finishing off the main
 * thread can post its results back.
 */
package com.alibaba.aliyun.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.home.console.ConsoleHomeFragmentNew;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.PullToRefreshRecyclerview;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.android.arouter.launcher.ARouter;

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
import java.util.concurrent.TimeUnit;

/** The V4 main screen (MainV4Activity), opened by class: its console tab shows the cards the gateway lists. */
@RunWith(RobolectricTestRunner.class)
public class MainV4ScreenTest {
    /**
     * Every answer file name starts with this API name followed by the action, so one API can hold
     * several answers that differ by action.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";
    @Rule
    public SignedIn signedIn = new SignedIn("lin");
    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is initialised only when request 1 is not yet registered, because the container
        // is reached statically and keeps its state between tests in the same process.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        ARouter.init(app);
        ARouter.getInstance().navigation(AppService.class).appInit();
        // A new directory for each test keeps one test's answer files out of another's.
        answers = Files.createTempDirectory("mainv4").toFile();
        System.setProperty("mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * The file is named "<CONTAINER>.<action>.json", so ListMyProduct becomes
     * "mtop.aliyun.console.mobile.container.call.ListMyProduct.json". data is concatenated in
     * without escaping, so it must already be valid JSON text.
     */
    private void answer(String action, String data) throws Exception {
        Files.write(new File(answers, CONTAINER + "." + action + ".json").toPath(), ("{\"api\":\"" + CONTAINER
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each round advances the main looper by 100 ms, running whatever has come due, then sleeps 30
     * ms of real time. settle(20) therefore covers about 2 s of looper time and 0.6 s of wall
     * time.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    @Test
    public void theConsoleTabShowsTheCardsTheGatewayLists() throws Exception {
        // The layout lists two templates, and only the first names an API action (ListMyProduct,
        // answered below). The expected two cards match the two layout entries, not the one
        // product.
        answer("GetConfigOfHomeLayout", "{\"result\":[{\"name\":\"aly_home_product\",\"url\":\"https://tpl.example/p.zip\",\"version\":\"3\","
                + "\"apiAppName\":\"one-console-app-mobile-home\",\"apiAction\":\"ListMyProduct\",\"apiParams\":\"{}\"},"
                + "{\"name\":\"aly_home_tools\",\"url\":\"https://tpl.example/t.zip\",\"version\":\"1\"}]}");
        answer("ListMyProduct", "{\"products\":[{\"name\":\"ECS\"}]}");
        // setup() takes the activity through create, start and resume, so any requests it makes on
        // opening find the answers already on disk.
        MainV4Activity main = Robolectric.buildActivity(MainV4Activity.class, new Intent(app, MainV4Activity.class)).setup().get();
        settle(20);

        // The console lives on the second dynamic footer tab.
        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_2nd.id).performClick();
        settle(20);
        Fragment console = main.getCurrentFragment();
        assertTrue(console instanceof ConsoleHomeFragmentNew);
        RecyclerView cards = ((PullToRefreshRecyclerview) console.getView().findViewById(R.id.pull_to_refresh_recyclerview)).getRefreshableView();
        // The card list can fill after the tab switch, so this polls up to 100 more single rounds
        // and stops as soon as the count reaches 2. If it never does, the assertion below reports
        // the actual count.
        for (int i = 0; i < 100 && cards.getAdapter().getItemCount() != 2; i++) {
            settle(1);
        }
        assertEquals(2, cards.getAdapter().getItemCount());
    }
}
