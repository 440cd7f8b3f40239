/*
 * Checks the custom-home page end to end under Robolectric. setUp starts the UI toolkit, the data
 * source launcher and the Mercury container, then points the mtop.answers property at a fresh
 * folder. The test writes one JSON answer per container action into that folder, opens the page
 * through its route, reads each card row's title and switch, turns one switch off and saves. It
 * then checks the list stored under the custom layout's cache key. tearDown clears the property
 * and both layout caches so the next test starts from nothing.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetCommonHomeLayout;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetCustomHomeLayout;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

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
import static org.robolectric.Shadows.shadowOf;

/** The older custom-home page (/console/product/custom): my home sections with the suggested ones, switched and saved. */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeTest {
    /**
     * Gateway API name that every answer carries; each answer file is named by it, a dot and the
     * action.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    /**
     * A new folder for each test, removed afterwards, so one test's answer files never reach
     * another.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is set up only while request slot 1 is empty, so a repeated setUp in the same
        // process does not start it twice.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // The save writes the chosen layout under this action key (the test reads it back), so it
        // must be deleted or the next test could see it.
        CacheUtils.app.deleteObject(new GetCustomHomeLayout().action());
        CacheUtils.app.deleteObject(new GetCommonHomeLayout().action());
    }

    /** The container call's answer to one action: its data is the JSON text of the given value (a list's under "result"). */
    private void answer(String action, Object result) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", CONTAINER);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        // A list goes in as JSON text under "result"; anything else becomes the data's JSON text
        // directly. For example, two sections give data {"result":"[{...},{...}]"}, and "saved"
        // gives data "\"saved\"".
        body.put("data", result instanceof List ? Map.of("result", JSON.toJSONString(result)) : JSON.toJSONString(result));
        // For example, mtop.aliyun.console.mobile.container.call.GetCustomHomeLayout.json.
        Files.write(new File(answers.getRoot(), CONTAINER + "." + action + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Idles the main looper 40 times with a 25 ms sleep between, about one second, so answers from
     * background work can post back and the page can update before the asserts.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * The name is derived as "card_" plus the id; the status is left out when null, as in the
     * suggested list.
     */
    private static Map<String, Object> section(String id, String title, String status) {
        Map<String, Object> section = new HashMap<>();
        section.put("id", id);
        section.put("name", "card_" + id);
        section.put("title", title);
        if (status != null) {
            section.put("status", status);
        }
        return section;
    }

    @Test
    public void listsMySectionsThenTheSuggestedOnesOffAndSavesTheChoice() throws Exception {
        // Both of mine are on; the suggested list repeats Renewals (id 1) and adds Orders (id 3)
        // with no status.
        answer("GetCustomHomeLayout", Arrays.asList(section("1", "Renewals", "on"), section("2", "Alarms", "on")));
        answer("GetCommonHomeLayout", Arrays.asList(section("1", "Renewals", null), section("3", "Orders", null)));
        answer("SaveCustomTemplate", "saved");

        ARouter.getInstance().build("/console/product/custom").navigation();
        // Under Robolectric, navigation only records the start intent, so the activity is built
        // from that intent next.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomHomeActivity.class.getName(), started.getComponent().getClassName());
        CustomHomeActivity page = Robolectric.buildActivity(CustomHomeActivity.class, started).setup().get();
        settle();

        RecyclerView cards = page.findViewById(R.id.cards);
        List<String> names = new ArrayList<>();
        List<Boolean> on = new ArrayList<>();
        // Reads only the rows attached to the RecyclerView, so all three must fit on screen.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View row = cards.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.cardName)).getText().toString());
            on.add(((SwitchButton) row.findViewById(R.id.switchBtn)).isChecked());
        }
        // A suggested section that is not mine is added switched off.
        assertEquals(Arrays.asList("Renewals", "Alarms", "Orders"), names);
        // Renewals shows once even though both lists hold id 1.
        assertEquals(Arrays.asList(true, true, false), on);

        // Alarms off, then save: the page closes and keeps the list as saved.
        cards.getChildAt(1).findViewById(R.id.switchBtn).performClick();
        // Child 1 is Alarms, so its switch goes from on to off before the save.
        page.findViewById(R.id.save).performClick();
        settle();
        assertTrue(page.isFinishing());
        // An empty string comes back when nothing was saved, and the parse below would then give
        // no list.
        String kept = CacheUtils.app.getString(new GetCustomHomeLayout().action(), "");
        List<HomeResult> saved = JSON.parseObject(kept, new TypeReference<List<HomeResult>>() {}.getType());
        List<Boolean> savedOn = new ArrayList<>();
        for (HomeResult each : saved) {
            savedOn.add(each.isUsing());
        }
        // Renewals stays on, Alarms is now off, and Orders, which was never turned on, stays off.
        assertEquals(Arrays.asList(true, false, false), savedOn);
    }
}
