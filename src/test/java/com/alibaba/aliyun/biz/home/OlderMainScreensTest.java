/*
 * Builds the older MainV3Activity by class; its tabs are child activities held by a
 * LocalActivityManager. The tests check the footer titles, tab switching, the double back press,
 * and data the screen stores in Consts static fields from the dig-treasure and product answers.
 * setUp initialises the toolkit, data source, Mercury (once per process) and the router, points
 * mtop.answers at a per-test folder, and patches the sandbox flag so child activities can start.
 * tabTitle and texts read what the footer and the grids display.
 */
package com.alibaba.aliyun.biz.home;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.console.ConsoleActivity;
import com.alibaba.aliyun.cardkit.AliyunV4Activity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.module.mine.activity.MineActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.footer.FooterMenu;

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
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older main screens, opened by class (the route table gives /app/home to MainV5Activity). */
@RunWith(RobolectricTestRunner.class)
public class OlderMainScreensTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void dataSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // This must come before any activity is built, because setup() already starts the first
        // tab's child activity. The helper returns early once the flag object has been swapped, so
        // calling it in every test is harmless.
        OlderMainScreens.childActivitiesCanStart();
    }

    @After
    public void noAnswers() {
        System.clearProperty("mtop.answers");
    }

    /**
     * The file name is the API alone plus ".json", unlike the container answers, which append an
     * action.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs 20 rounds of queued main-looper tasks with a 25 ms real sleep between them.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Looks up the tab's view by the menu's id inside the footer, then reads that tab's tv_name
     * label.
     */
    private static String tabTitle(View footer, FooterMenu menu) {
        return ((TextView) footer.findViewById(menu.id).findViewById(R.id.tv_name)).getText().toString();
    }

    /** MainV3: four tabs, the Aliyun tab's screen shown first; the Mine tab swaps in the Me screen and is selected. */
    @Test
    public void theV3ScreenShowsItsFourTabsAndSwitchesToTheMineTab() throws Exception {
        MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
        settle();
        View footer = main.findViewById(R.id.fragment_footer_menu);
        assertEquals("Home", tabTitle(footer, FooterMenu.ALIYUN));
        assertEquals("Console", tabTitle(footer, FooterMenu.CONSOLE));
        assertEquals("Yunqi", tabTitle(footer, FooterMenu.YUNQI));
        assertEquals("Me", tabTitle(footer, FooterMenu.MINE));
        ViewGroup content = main.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(OlderMainScreens.currentChild(main) instanceof AliyunV4Activity);
        // The current tab is marked by the selected state of its label.
        assertTrue(footer.findViewById(FooterMenu.ALIYUN.id).findViewById(R.id.tv_name).isSelected());

        footer.findViewById(FooterMenu.MINE.id).performClick();
        settle();
        assertTrue(OlderMainScreens.currentChild(main) instanceof MineActivity);
        assertTrue(footer.findViewById(FooterMenu.MINE.id).findViewById(R.id.tv_name).isSelected());
        assertFalse(footer.findViewById(FooterMenu.ALIYUN.id).findViewById(R.id.tv_name).isSelected());
    }

    /** MainV3's back: the first press only warns, a second one within 1.5 s moves the app to the back. */
    @Test
    public void theV3ScreenAsksForASecondBackPressBeforeLeaving() throws Exception {
        MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
        settle();
        // Only ACTION_DOWN events are sent. The first press shows the toast that AliyunUI reports
        // as current, and the activity keeps running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView toast = AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content);
        assertEquals("再按一次退出应用", toast.getText().toString());
        assertFalse(main.isFinishing());
        // The second press follows at once, well inside the window, and moves the task to the back
        // rather than finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /** MainV3 keeps the dig-treasure activity's data, the answer's "result", for the app. */
    @Test
    public void theV3ScreenKeepsTheDigTreasureActivityData() throws Exception {
        answer("mtop.aliyun.mobile.activity.operate.getdigbaoinfo", "{\"result\":{\"open\":\"true\",\"url\":\"https://m.example/dig\"}}");
        Robolectric.buildActivity(MainV3Activity.class).setup().get();
        settle();
        // digBaoMap is a static field, so it holds what the most recent build stored from the
        // answer's "result".
        Map<?, ?> data = Consts.digBaoMap;
        assertEquals("https://m.example/dig", data.get("url"));
    }

    /** MainV3's Console tab opens the console screen, whose grid shows my products as the product list answers them. */
    @Test
    public void theV3ConsoleTabShowsMyProducts() throws Exception {
        // The two products have pluginId 11 and 12. The grid shows their titles in answer order,
        // and Consts.PRODUCTS is looked up by the numeric pluginId, so 12 gives "rds".
        answer("mtop.aliyun.mobile.console.listproductbydeviceidandhid", "{\"result\":["
                + "{\"pluginId\":\"11\",\"name\":\"ecs\",\"title\":\"ECS\"},{\"pluginId\":\"12\",\"name\":\"rds\",\"title\":\"RDS\"}]}");
        MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class).setup().get();
        settle();
        main.findViewById(R.id.fragment_footer_menu).findViewById(FooterMenu.CONSOLE.id).performClick();
        settle();
        ConsoleActivity console = (ConsoleActivity) OlderMainScreens.currentChild(main);
        assertEquals(Arrays.asList("ECS", "RDS"), texts(console.findViewById(R.id.pluginGridView)));
        assertEquals("rds", Consts.PRODUCTS.get(12).name);
    }

    /**
     * Collects the text of each visible TextView depth first, parent before children. Visibility
     * is checked only on the TextView itself, so a visible TextView inside a GONE group is still
     * collected.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
