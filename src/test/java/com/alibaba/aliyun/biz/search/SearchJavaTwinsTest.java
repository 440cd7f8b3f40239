/*
 * Drives the older Java search activities under Robolectric against canned answers to the
 * container call. setUp publishes a fresh temporary folder through the mtop.answers system
 * property. Each test then writes its JSON answer file there, builds the entry or results
 * activity, lets the main looper run, and reads back visible texts or adapter counts. The answer
 * must be written before the activity is built, because the screens ask for their data while they
 * are being set up. tearDown clears the property so it never points at a folder JUnit has already
 * deleted.
 */
package com.alibaba.aliyun.biz.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older Java search screens: the entry's hot keys and the results screen's document tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchJavaTwinsTest {
    /**
     * The API name is also the answer file's base name, so answer always writes to CONTAINER +
     * ".json".
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    /**
     * JUnit makes a new folder for each test and removes it afterwards, so an answer file from one
     * test is never present in the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury runs only while Container.getRequest(1) is still null, so setUp running
        // before each test does not repeat it once that slot is filled.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Wraps the value as JSON text under data.result, inside an envelope with api, v and a single
     * SUCCESS::ok ret entry. Each call rewrites the same file, so the last answer written before
     * the screen asks is the one used.
     */
    private void answer(Object result) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // The result is stored as a string, so a list of JSON strings, as the hot keys are, ends
        // up encoded twice: once per key and once for the whole list.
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
     * Forty rounds of idling the main looper with a 25 ms sleep give about one second for work
     * done off the main thread to post its callbacks, and each round runs whatever has arrived.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Walks the tree depth-first and keeps non-empty texts in child order. A view that is not
     * VISIBLE ends the walk for its whole subtree, so a hidden parent hides children whose own
     * flag is VISIBLE.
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
        // Each hot key is the JSON text of a word and label map, so the answered result is an
        // array of two strings.
        answer(Arrays.asList(JSON.toJSONString(hotKey("ecs", "hot")), JSON.toJSONString(hotKey("oss", "new"))));
        AllSearchEntryActivity entry = Robolectric.buildActivity(AllSearchEntryActivity.class,
                new Intent(app, AllSearchEntryActivity.class)).setup().get();
        settle();
        // Only the guessList subtree is read, so texts elsewhere on the screen cannot satisfy the
        // check.
        List<String> shown = texts(entry.findViewById(R.id.guessList));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ecs", "oss")));
    }

    private static Map<String, Object> document(String title) {
        Map<String, Object> item = new HashMap<>();
        item.put("title", title);
        item.put("content", "text of " + title);
        item.put("url", "https://help.example/" + title.hashCode());
        return item;
    }

    @Test
    public void theDocumentTabListsTheDocumentsOfItsType() throws Exception {
        Map<String, Object> other = new HashMap<>();
        other.put("resourceType", "article");
        other.put("total", 1);
        other.put("items", Arrays.asList(document("Not a document")));
        Map<String, Object> docs = new HashMap<>();
        docs.put("resourceType", "DOCUMENT");
        docs.put("total", 2);
        docs.put("items", Arrays.asList(document("ECS quick start"), document("ECS billing")));
        Map<String, Object> first = new HashMap<>();
        first.put("result", other);
        Map<String, Object> second = new HashMap<>();
        second.put("result", docs);
        answer(Arrays.asList(first, second));

        // The search_ extra carries the keyword and tab_ picks the tab the screen opens on.
        Intent intent = new Intent(app, AllSearchMainActivity.class)
                .putExtra("search_", "ecs").putExtra("tab_", "document");
        // The answer lists an article entry first and a DOCUMENT entry second, so the tab must
        // pick its entry by type, not by position.
        AllSearchMainActivity main = Robolectric.buildActivity(AllSearchMainActivity.class, intent).setup().get();
        settle();
        AllSearchDocumentFragment documents = null;
        // If several fragments match, the loop keeps the last one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The document tab is an article fragment whose type argument is "document".
            if (f instanceof AllSearchDocumentFragment && "document".equals(((AllSearchDocumentFragment) f).getSearchType())) {
                documents = (AllSearchDocumentFragment) f;
            }
        }
        // The message lists every fragment the manager holds, so a failure shows what was attached
        // instead.
        assertNotNull(main.getSupportFragmentManager().getFragments().toString(), documents);
        // Only the entry whose type matches the tab's (any case) is listed.
        assertEquals(2, documents.getAdapter().getCount());
        // Both the answered total and the number of items are 2, so this check cannot tell which
        // of them the "2 results" label is built from.
        List<String> shown = texts(documents.getView());
        assertTrue(shown.toString(), shown.contains("2 results"));
    }

    @Test
    public void aReusedDocumentRowCarriesTheNameOfItsNewItem() {
        // A bare Activity is enough as the adapter's context; no search screen or answer is
        // involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllSearchDocumentAdapter adapter = new AllSearchDocumentAdapter(host, "document");
        AppSearchDataResult.SearchItem first = new AppSearchDataResult.SearchItem();
        first.title = "ECS quick start";
        AppSearchDataResult.SearchItem second = new AppSearchDataResult.SearchItem();
        second.title = "ECS billing";
        adapter.setList(Arrays.asList(first, second));
        ListView list = new ListView(host);
        // The first call gets no convertView and makes a new row; passing that row back for
        // position 1 makes the adapter reuse it, so the assertion fails if a reused row keeps item
        // 0's title.
        View row = adapter.getView(0, null, list);
        assertEquals("ECS billing", ((AllSearchDocumentView) adapter.getView(1, row, list)).name);
    }
}
