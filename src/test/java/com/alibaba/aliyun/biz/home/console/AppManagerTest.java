/*
 * Checks the mini-app manager end to end. Three container actions are answered from per-action
 * JSON files, AppManagerActivity is built and settled, and the followed list and catalogue are
 * read as visible texts. Clicking the action view once enters editing; a second click saves
 * through FollowUpdate, after which the page is expected to finish.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mini-app manager: my followed apps over the catalogue's other apps, by category; editing saves the list. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Answers for each test live in a fresh temporary folder, and tearDown clears the property
        // again.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /** The container call's answer to one action: its data is the JSON text of the given value. */
    private void answer(String action, Object result) throws Exception {
        // The file name is the API, a dot and the action. data holds the result as a JSON string
        // inside the JSON body, so the result is encoded twice.
        Files.write(new File(answers.getRoot(), CONTAINER + "." + action + ".json").toPath(), JSON.toJSONString(Map.of(
                "api", CONTAINER, "v", "1.0", "ret", Arrays.asList("SUCCESS::ok"), "data", JSON.toJSONString(result)))
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Map.of rejects null values, so both id and name must be given.
     */
    private static Map<String, Object> app(String id, String name) {
        return Map.of("miniAppId", id, "name", name);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped and invisible subtrees are not walked, so the asserted lists
        // hold only drawn, non-blank labels.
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
     * Forty idles of the main looper with 25 ms sleeps give queued work about one second to
     * finish.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void listsMyAppsOverTheCatalogueAndSavesTheEditedList() throws Exception {
        // m-1 is both followed and in the Tools category, which lets the test see it removed from
        // the catalogue; the empty FollowUpdate answer is there for the save step.
        answer("MyAppList", Map.of("applications", Arrays.asList(app("m-1", "Log Helper"))));
        answer("CategoryList", Map.of("result", Arrays.asList(
                Map.of("category_name", "Tools", "product_list", Arrays.asList(app("m-1", "Log Helper"), app("m-2", "Cost Viewer"))))));
        answer("FollowUpdate", Map.of());

        AppManagerActivity page = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        settle();

        assertEquals(Arrays.asList("Log Helper"), texts(page.findViewById(R.id.my_app)));
        // A followed app leaves its category.
        assertEquals(Arrays.asList("Tools", "Cost Viewer"), texts(page.findViewById(R.id.all_app)));

        // Edit, then complete: the list is saved and the page closes.
        TextView action = page.findViewById(R.id.action);
        // The first click switches to editing, shown by the label turning into action_complete.
        action.performClick();
        assertEquals(page.getString(R.string.action_complete), action.getText().toString());
        action.performClick();
        // Settling after the second click lets the FollowUpdate answer arrive before the page is
        // checked for finishing.
        settle();
        assertTrue(page.isFinishing());
    }
}
