/*
 * Starts the app to its main screen, switches the discovery tab's pager to its second page and
 * checks that the ranking list shows the title and rank number from a canned RankList answer.
 * Before starting, it stores one rank filter in the app cache, so the page opens with filters kept
 * from an earlier visit. freshProcess resets the start state through StartSteps and points
 * mtop.answers at a temporary folder; tearDown clears that property and removes the cached tab
 * index, filters and rank data so the next test starts clean.
 */
package com.alibaba.aliyun.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.home.aliyun.discovery.DiscoveryFragment;
import com.alibaba.aliyun.biz.home.community.RankingFragment;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KFilterInnerEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.utils.io.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The discovery tab's ranking page: the filters kept from an earlier visit, and the ranks the server answers. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRankingTest {
    /**
     * A new empty folder for each test, deleted by the rule afterwards.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void freshProcess() throws Exception {
        StartSteps.freshProcess();
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // Removes what this visit may have cached, so a later test does not open on the ranking
        // tab or with these ranks.
        ACache.getInstance().remove("current_tab_index");
        CacheUtils.app.deleteObject("cache_rank_filter_list");
        CacheUtils.app.deleteObject("cache_rank_data_list");
    }

    /**
     * Collects the text of every TextView, depth first, one entry per view.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theRankingTabListsTheRanksOfTheFirstFilter() throws Exception {
        String api = "mtop.aliyun.console.mobile.openapi.call";
        // The answer holds a single rank, id 7, titled Serverless in practice.
        Files.write(new File(answers.getRoot(), api + ".RankList.json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"success\":true,"
                + "\"models\":[{\"id\":7,\"title\":\"Serverless in practice\"}]}}}").getBytes(StandardCharsets.UTF_8));
        // One filter, course, with one inner choice, week, stored under the cache key the page
        // reads its filters from.
        KFilterInnerEntity week = new KFilterInnerEntity();
        week.setKey("week");
        week.setName("Week");
        KRankFilterEntity course = new KRankFilterEntity();
        course.setKey("course");
        course.setName("Courses");
        course.setFilterList(Collections.singletonList(week));
        CacheUtils.app.saveObject("cache_rank_filter_list", new ArrayList<>(Collections.singletonList(course)));

        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        DiscoveryFragment discovery = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                discovery = (DiscoveryFragment) f;
            }
        }
        ViewPager2 pages = discovery.getView().findViewById(R.id.viper_pager_2);
        // Switches to the second page at once, without smooth scrolling.
        pages.setCurrentItem(1, false);
        RankingFragment ranking = null;
        // Polls up to 60 times, 25 ms apart, until the ranking fragment has been attached.
        for (int i = 0; i < 60 && ranking == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            for (Fragment f : discovery.getChildFragmentManager().getFragments()) {
                if (f instanceof RankingFragment) {
                    ranking = (RankingFragment) f;
                }
            }
        }
        // About another second of idling, letting the rank answer arrive and fill the list.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        RecyclerView list = ranking.getView().findViewById(R.id.rv_ranking);
        // The RecyclerView creates item views only after measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Serverless in practice"));
        // The first rank is expected to show the number 1 beside its title.
        assertTrue(shown.toString(), shown.contains("1"));
    }
}
