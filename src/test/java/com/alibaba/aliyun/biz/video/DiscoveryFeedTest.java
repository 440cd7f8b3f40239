/*
 * Opens the discovery feed fragments inside FeedListActivity under Robolectric and checks what
 * they list for canned answers to the openapi call. answerFeeds writes a page of feed models into
 * the temporary folder that setUp publishes through mtop.answers. The open helpers add the
 * fragment with commitNow and then settle. setUp and tearDown both delete the object cached under
 * cache_discovery_feed_list, so a list stored in one test is not there when the next test opens a
 * page. The last test works on the community page's adapter directly.
 */
package com.alibaba.aliyun.biz.video;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.io.CacheUtils;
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The discovery tab's "recommend" page: the feed of articles and videos (ListIndexFeed). */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFeedTest {
    /**
     * Also the answer file's base name, OPENAPI + ".json".
     */
    private static final String OPENAPI = "mtop.aliyun.console.mobile.openapi.call";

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
        // Deleted before the test as well as after it, so a list left by an aborted earlier run is
        // gone too.
        CacheUtils.app.deleteObject("cache_discovery_feed_list");
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        CacheUtils.app.deleteObject("cache_discovery_feed_list");
    }

    /** The console (openapi) call's answer: its data is the page of feeds. */
    private void answerFeeds(Object... models) throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("success", true);
        page.put("pageNum", 1);
        page.put("pageSize", 20);
        page.put("total", models.length);
        page.put("models", Arrays.asList(models));
        Map<String, Object> result = new HashMap<>();
        result.put("code", "200");
        result.put("success", true);
        result.put("data", page);
        Map<String, Object> body = new HashMap<>();
        body.put("api", OPENAPI);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", result);
        Files.write(new File(answers.getRoot(), OPENAPI + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A minimal article feed; every article here carries the tag "app".
     */
    private static Map<String, Object> article(long id, String title) {
        Map<String, Object> feed = new HashMap<>();
        feed.put("type", "article");
        feed.put("id", id);
        feed.put("title", title);
        feed.put("tag", "app");
        return feed;
    }

    /**
     * About one second: forty rounds of idling the main looper and sleeping 25 ms.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Depth-first texts of visible views; a hidden view hides its whole subtree.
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

    /** The recommend page as the discovery tab's page adapter makes it. */
    private List<String> openRecommendPage() throws InterruptedException {
        // FeedListActivity only provides the fragment_container slot; the fragment is added by
        // hand as the page adapter would add it.
        FeedListActivity host = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        FeedListFragment feed = new FeedListFragment();
        Bundle arguments = new Bundle();
        // The from and category values are passed as they stand; the category selects the
        // recommend page.
        arguments.putString(FeedListFragment.Companion.getPARAMS_FROM(), "发现");
        arguments.putString(FeedListFragment.Companion.getPARAMS_CATEGORY(), "recommend");
        feed.setArguments(arguments);
        // commitNow attaches the fragment at once, so it has its view before settle runs.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commitNow();
        settle();
        return texts(feed.getView());
    }

    @Test
    public void theRecommendPageListsTheFeedsTheServerAnswers() throws Exception {
        answerFeeds(article(1, "Ten tips for object storage"), article(2, "Scaling a web tier"));
        List<String> shown = openRecommendPage();
        assertTrue(shown.toString(), shown.contains("Ten tips for object storage"));
        assertTrue(shown.toString(), shown.contains("Scaling a web tier"));
    }

    @Test
    public void anAnswerWithNoFeedsEndsTheListWithItsLastLine() throws Exception {
        answerFeeds();
        List<String> shown = openRecommendPage();
        // With no models the list ends on the feed_no_more line.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.feed_no_more)));
    }

    @Test
    public void withoutAnAnswerThePageShowsNoFeeds() throws Exception {
        // No answer file is written, so the titles of the other tests must not appear.
        List<String> shown = openRecommendPage();
        assertFalse(shown.contains("Ten tips for object storage"));
    }

    /** The community tab's feed page. */
    private KFeedListFragment openCommunityPage() throws InterruptedException {
        FeedListActivity host = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        KFeedListFragment feed = new KFeedListFragment();
        Bundle arguments = new Bundle();
        // No category argument is set for the community page.
        arguments.putString(KFeedListFragment.Companion.getPARAMS_FROM(), "社区");
        feed.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commitNow();
        settle();
        return feed;
    }

    @Test
    public void theKotlinFeedPageOfTheCommunityListsTheFeedsTheServerAnswers() throws Exception {
        answerFeeds(article(3, "Ask the community about VPCs"));
        List<String> shown = texts(openCommunityPage().getView());
        assertTrue(shown.toString(), shown.contains("Ask the community about VPCs"));
    }

    @Test
    public void aVideoCardLeavingTheCommunityFeedKeepsItsPlayerPosition() throws Exception {
        // Starts from an article with an empty title and turns it into a video, so its only
        // visible text is the description.
        Map<String, Object> video = article(5, "");
        video.put("type", "video");
        video.put("description", "Containers in five minutes");
        answerFeeds(video);
        FeedListAdapter adapter = openCommunityPage().adapter;
        FeedDataWrapper shown = adapter.getFeed(0);
        // Calls the adapter's detach hook directly for the card's view, as the RecyclerView would
        // when the card scrolls off.
        adapter.onChildViewDetachedFromWindow(shown.videoCardView);
        // After detaching, the view's tag is still the same wrapper and the wrapper keeps a player
        // status.
        assertTrue(shown.videoCardView.getTag() == shown && shown.videoStatus != null);
    }
}
