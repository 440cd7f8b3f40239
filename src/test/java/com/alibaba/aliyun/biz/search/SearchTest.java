/*
 * Exercises the search screens as the app opens them: the /all/search route to the Kotlin entry
 * activity and the Kotlin results activity with its tabs. setUp publishes a fresh temporary folder
 * through the mtop.answers system property. Each test writes one container-call answer file into
 * that folder, opens the screen, lets the main looper settle, and checks the visible texts or
 * adapter counts. Tests that write no answer check what the screen shows when no answer file
 * exists. tearDown clears the property after each test.
 */
package com.alibaba.aliyun.biz.search;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the entry screen (/all/search) with its hot keys, and the results screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Also the answer file's base name, CONTAINER + ".json".
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    /**
     * A new folder per test, deleted afterwards, so answers never carry over between tests.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the app's init does once the privacy statement is agreed: toasts, the data source, the requesters.
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Skipped once Container.getRequest(1) is non-null, so repeated setUp calls run
        // initMercury at most once while that slot stays filled.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /** The container call's answer: its result is the JSON text of the given value. */
    private void answer(Object result) throws Exception {
        // Each call overwrites the one answer file; the envelope carries api, v and a SUCCESS::ok
        // ret entry around data.result.
        Map<String, Object> data = new HashMap<>();
        data.put("result", JSON.toJSONString(result));
        Map<String, Object> body = new HashMap<>();
        body.put("api", CONTAINER);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), CONTAINER + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * About one second in all: forty rounds of running due main-looper work and sleeping 25 ms, so
     * callbacks posted from other threads get run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Depth-first, in child order, texts of length zero skipped; anything under a view that is not
     * VISIBLE is left out even if its own flag is VISIBLE.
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

    private static Map<String, String> hotKey(String word, String label) {
        Map<String, String> key = new HashMap<>();
        key.put("word", word);
        key.put("label", label);
        return key;
    }

    @Test
    public void theEntryShowsTheHotKeys() throws Exception {
        // The third key has a null label and must still be shown; each key is JSON text, so the
        // result is a list of three strings.
        answer(Arrays.asList(JSON.toJSONString(hotKey("ecs", "hot")), JSON.toJSONString(hotKey("oss", "new")),
                JSON.toJSONString(hotKey("cdn", null))));
        // Robolectric records the intent instead of starting the screen, so the test reads it back
        // and builds the activity from it itself.
        ARouter.getInstance().build("/all/search").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KAllSearchEntryActivity.class.getName(), started.getComponent().getClassName());
        KAllSearchEntryActivity entry = Robolectric.buildActivity(KAllSearchEntryActivity.class, started).setup().get();
        settle();
        List<String> shown = texts(entry.findViewById(R.id.guessList));
        // An exact list: the three words in answer order and no other visible text under
        // guessList, so the labels "hot" and "new" must not appear there as text.
        assertEquals(Arrays.asList("ecs", "oss", "cdn"), shown);
        // A row holds its two hot keys only, no second search bar.
        assertNull(entry.findViewById(R.id.guessList).findViewById(R.id.searchView));

    }

    /**
     * The url differs between titles as long as their hash codes differ.
     */
    private static Map<String, Object> document(String title, String content) {
        Map<String, Object> item = new HashMap<>();
        item.put("title", title);
        item.put("content", content);
        item.put("url", "https://help.example/" + title.hashCode());
        return item;
    }

    /**
     * Adds type_ "all" to the search_ and tab_ extras and settles before returning, so callers
     * read a screen that has already handled its answer.
     */
    private KAllSearchMainActivity openResults(String key, String tab) throws Exception {
        Intent intent = new Intent(app, KAllSearchMainActivity.class)
                .putExtra("search_", key).putExtra("tab_", tab).putExtra("type_", "all");
        KAllSearchMainActivity main = Robolectric.buildActivity(KAllSearchMainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    @Test
    public void theDocumentTabListsTheDocumentsFound() throws Exception {
        // A single result object of type document, sent as a one-element list with success set to
        // true.
        Map<String, Object> result = new HashMap<>();
        result.put("resourceType", "document");
        result.put("total", 2);
        result.put("items", Arrays.asList(document("ECS quick start", "Create an instance"),
                document("ECS billing", "Pay by the hour")));
        Map<String, Object> found = new HashMap<>();
        found.put("success", true);
        found.put("result", result);
        answer(Arrays.asList(found));

        KAllSearchMainActivity main = openResults("ecs", "document");
        // "2 results" matches the total of 2, and the adapter count of 2 matches the two items.
        List<String> shown = texts(main.getDocumentFragment().getView());
        assertTrue(shown.toString(), shown.contains("2 results"));
        assertEquals(2, main.getDocumentFragment().getAdapter().getCount());
        // The tabs of the results screen.
        List<String> all = texts(main.getWindow().getDecorView());
        assertTrue(all.toString(), all.containsAll(Arrays.asList("All", "Resources", "Docs", "Community", "Marketplace")));
    }

    @Test
    public void withoutAnAnswerTheDocumentTabShowsNoResults() throws Exception {
        // No answer file is written for this test.
        KAllSearchMainActivity main = openResults("ecs", "document");
        List<String> shown = texts(main.getDocumentFragment().getView());
        assertFalse(shown.toString(), shown.contains("ECS quick start"));
        // Checked on the joined list text, so any visible text containing "results", such as a "0
        // results" label, fails the test.
        assertFalse(shown.toString(), shown.toString().contains("results"));
    }

    /** An odd number of related keywords: the last row holds one keyword, and the section still shows. */
    @Test
    public void anOddNumberOfRelatedKeywordsIsShown() throws Exception {
        // Each keyword is carried only in its item's id field.
        List<Map<String, Object>> keywords = new ArrayList<>();
        for (String word : Arrays.asList("ecs price", "ecs disk", "ecs backup")) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", word);
            keywords.add(item);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("resourceType", "relate_recommand");
        result.put("items", keywords);
        Map<String, Object> found = new HashMap<>();
        found.put("success", true);
        found.put("result", result);
        answer(Arrays.asList(found));

        // The keywords are read from the total fragment of the "all" tab, not from the document
        // tab.
        KAllSearchMainActivity main = openResults("ecs", "all");
        List<String> shown = texts(main.getTotalFragment().getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ecs price", "ecs disk", "ecs backup")));
    }
}
