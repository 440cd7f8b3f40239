/*
 * Robolectric tests for the message list of one business type. Each test writes the gateway
 * answers it needs as JSON files, launches the list from a bare activity, lets queued work run,
 * then reads the rows and visible texts back from the view tree. setUp prepares the UI kit, the
 * data source, the Mercury container and the message database before each test, and points the
 * mtop.answers property at a fresh folder; tearDown clears that property. The helpers answer,
 * message, settle, texts and firstList are shared by the tests. A test that writes no answer file,
 * such as the gateway-failure one, expects the page's empty text instead of rows.
 */
package com.alibaba.aliyun.biz.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.biz.message.activity.KMessageListActivity;
import com.alibaba.aliyun.biz.message.activity.MessageListActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.fastjson.JSON;
import com.alibaba.sqliteorm.SQLiteOrmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list of one business type (a plugin's messages). */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so answers written by
     * one test never reach the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * Kept so the clear-all test can reach the popup window recorded on the application's shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is initialised only when no request is registered under 1, so later setUp calls
        // skip it once a request exists.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // The app keeps each business type's messages in its database; its init opens it.
        SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // answer() writes one file per API name into this folder. tearDown removes the property so
        // no later test sees a deleted folder.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes <api>.json with result wrapped as data.result in a successful envelope: the api name,
     * version 1.0 and ret SUCCESS::ok. A second call for the same API overwrites the first file.
     */
    private void answer(String api, Object result) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        Map<String, Object> body = new HashMap<>();
        body.put("api", api);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one message row as a map for fastjson to serialise. bizType is always ecs and extra
     * is an empty map, whichever list the test opens.
     */
    private static Map<String, Object> message(String id, String title, String content, long pushTime) {
        Map<String, Object> m = new HashMap<>();
        m.put("messageId", id);
        m.put("title", title);
        m.put("content", content);
        m.put("pushTime", pushTime);
        m.put("bizType", "ecs");
        m.put("extra", new HashMap<String, String>());
        return m;
    }

    /**
     * Idles the main looper 40 times with a 25 ms sleep between rounds, about a second in all.
     * This lets work finishing on other threads post its results to the UI before the test reads
     * it.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Collects the non-empty texts of visible TextViews, depth-first. A view that is not VISIBLE
     * returns at once, so nothing under a GONE or INVISIBLE parent is collected.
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
     * Returns the first ListView found depth-first in child order, or null when the tree has none;
     * in that case the callers' getAdapter() throws.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A bare launcher activity. The launch helpers start their page from it, and its shadow
     * records the intent so the test can build the real page, since Robolectric records started
     * activities without creating them.
     */
    private Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theListOfABusinessTypeShowsItsMessages() throws Exception {
        answer("mtop.aliyun.console.mobile.message.listMessage", Arrays.asList(
                message("m1", "Disk almost full", "The system disk of i-1 is 95% full", 1700000000000L),
                message("m2", "Instance stopped", "i-2 was stopped", 1690000000000L)));
        Activity from = from();
        KMessageListActivity.Companion.launch(from, "ECS messages", "ecs", "plugin-ecs", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        KMessageListActivity list = Robolectric.buildActivity(KMessageListActivity.class, started).setup().get();
        settle();
        View root = list.getWindow().getDecorView();
        ListView rows = firstList(root);
        // The adapter also counts header and footer rows, so with one header and one footer, two
        // messages give 4 - 1 - 1 = 2.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The title passed to launch must appear among the page's visible texts, not only in the
        // rows.
        assertTrue(texts(root).toString(), texts(root).contains("ECS messages"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Data rows start after the headers, so row i is at the header count plus i. Each view
            // is built fresh from the adapter rather than taken from the laid-out list.
            shown.addAll(texts(rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows)));
        }
        assertTrue(shown.toString(), shown.contains("Disk almost full"));
        assertTrue(shown.toString(), shown.contains("Instance stopped"));
    }

    @Test
    public void theListIsEmptyWhenTheGatewayFails() throws Exception {
        Activity from = from();
        KMessageListActivity.Companion.launch(from, "RDS messages", "rds", "plugin-rds", null);
        // No answer is written in this test, so the folder holds no listMessage file.
        KMessageListActivity list = Robolectric.buildActivity(KMessageListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("RDS messages"));
        assertFalse(shown.toString(), shown.contains("Disk almost full"));
        // With nothing loaded, the page shows its empty text instead of rows.
        assertTrue(shown.toString(), shown.contains("No data"));
    }

    @Test
    public void clearingAllThatTheServerRefusesKeepsTheMessages() throws Exception {
        answer("mtop.aliyun.console.mobile.message.listMessage", Arrays.asList(
                message("m1", "Disk almost full", "The system disk of i-1 is 95% full", 1700000000000L)));
        Activity from = from();
        // Same launch arguments as the first test, but on the MessageListActivity page, which has
        // the clear-all button.
        MessageListActivity.launch(from, "ECS messages", "ecs", "plugin-ecs", null);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        ListView rows = firstList(list.getWindow().getDecorView());
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // Clear all, confirmed; the gateway has no answer for the delete.
        list.findViewById(com.alibaba.aliyun.R.id.rl_right_button).performClick();
        // The right button opens a popup whose action item asks for confirmation; the dialog's
        // right button then confirms it.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(com.alibaba.aliyun.R.id.actionTvLayout).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        // rows is the same ListView read before the clear, so a count still at 1 means the refused
        // delete removed no row.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
