/*
 * Opens the short-video screen the way the feed and other callers do and checks what its list
 * shows. answer writes a container-call reply into the temporary folder that setUp publishes
 * through mtop.answers. openFrom calls a launch method on a plain host activity, checks which
 * screen the recorded intent targets, and builds that screen from it. answerDetail writes the
 * detail of one video, and the screens fetch that detail while they are being set up. The last
 * test clicks collect and removes the list fragment before the reply is handled.
 */
package com.alibaba.aliyun.biz.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.video.MainVideoListFragment;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.SelectedCollection;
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
import org.robolectric.shadows.ShadowToast;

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

/** The short-video screen that the discovery feed opens when a video card is tapped. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Also the answer file's base name, CONTAINER + ".json".
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /** The container call's answer: its data is the JSON text of the given result. */
    private void answer(Object result) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", CONTAINER);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", JSON.toJSONString(result));
        Files.write(new File(answers.getRoot(), CONTAINER + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * About one second: forty rounds of idling the main looper with 25 ms sleeps.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Depth-first texts of visible views, in child order; hidden subtrees are skipped.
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
     * Title and tag are derived from the id: video(7, ...) gives title "t7" and tag "tag7".
     */
    private static FeedData video(long id, String description) {
        FeedData feed = new FeedData();
        feed.type = "video";
        feed.id = id;
        feed.title = "t" + id;
        feed.description = description;
        feed.tag = "tag" + id;
        return feed;
    }

    /** Opens the screen the way its callers do, from a host activity, and returns what starts. */
    private MainVideoListActivity openFrom(java.util.function.Consumer<Activity> launch) throws InterruptedException {
        // A plain Activity is used as host so the launch helper's startActivity is recorded on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainVideoListActivity.class.getName(), started.getComponent().getClassName());
        MainVideoListActivity screen = Robolectric.buildActivity(MainVideoListActivity.class, started).setup().get();
        settle();
        return screen;
    }

    /**
     * Every detail has the title "One video" and the tag "ecs"; only the id and description vary.
     */
    private void answerDetail(long id, String description) throws Exception {
        Map<String, Object> detail = new HashMap<>();
        detail.put("id", id);
        detail.put("type", "video");
        detail.put("title", "One video");
        detail.put("description", description);
        detail.put("tag", "ecs");
        answer(detail);
    }

    /** The feed hands over its video cards; the first one's details are fetched for the player. */
    @Test
    public void theVideosTheFeedHandsOverAreShownWithTheirDetails() throws Exception {
        // The detail answers the first handed-over card, id 7, and is written before the screen
        // opens.
        answerDetail(7, "Serverless in five minutes");
        ArrayList<FeedData> feeds = new ArrayList<>(Arrays.asList(video(7, "Serverless in five minutes"),
                video(8, "Backups that restore")));
        MainVideoListActivity screen = openFrom(host -> MainVideoListActivity.launch(host, feeds, "recommend", 1));
        List<String> shown = texts(screen.findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.contains("Serverless in five minutes"));
    }

    @Test
    public void aVideoOpenedByItsIdIsFetchedAndShown() throws Exception {
        answerDetail(42, "Disk snapshots explained");
        // The answered id, 42, is the one passed to launch.
        MainVideoListActivity screen = openFrom(host -> MainVideoListActivity.launch(host, 0L, 42L, "ecs"));
        assertTrue(texts(screen.findViewById(R.id.fragment_container)).contains("Disk snapshots explained"));
    }

    @Test
    public void theKotlinScreensLaunchOpensItWithTheVideoAsked() throws Exception {
        answerDetail(42, "Disk snapshots explained");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Kotlin screen's launch is reached through its Companion and must start
        // KMainVideoListActivity.
        KMainVideoListActivity.Companion.launch(host, 0L, 42L, "ecs");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(KMainVideoListActivity.class.getName(), started.getComponent().getClassName());
        KMainVideoListActivity screen = Robolectric.buildActivity(KMainVideoListActivity.class, started).setup().get();
        settle();
        assertTrue(texts(screen.findViewById(R.id.fragment_container)).contains("Disk snapshots explained"));
    }

    @Test
    public void aVideoThatCannotBeFetchedLeavesTheListEmpty() throws Exception {
        // No answer file is written, so the detail fetch gets nothing.
        MainVideoListActivity screen = openFrom(host -> MainVideoListActivity.launch(host, 0L, 42L, "ecs"));
        assertFalse(texts(screen.findViewById(R.id.fragment_container)).contains("Disk snapshots explained"));
    }

    @Test
    public void collectingAndLeavingBeforeTheAnswerStillTellsTheResult() throws Exception {
        answerDetail(7, "Serverless in five minutes");
        ArrayList<FeedData> feeds = new ArrayList<>(Arrays.asList(video(7, "Serverless in five minutes")));
        MainVideoListActivity screen = openFrom(host -> MainVideoListActivity.launch(host, feeds, "recommend", 1));
        MainVideoListFragment list = (MainVideoListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A selected collection is set before the click.
        list.selectedCollection = new SelectedCollection();
        list.getView().findViewById(R.id.collect_selection).performClick();
        // The fragment is removed in the same step as the click, before settle, so the reply
        // arrives after the fragment is gone; the collect_success toast must still appear.
        screen.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        settle();
        assertEquals(screen.getString(R.string.collect_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
    }
}
